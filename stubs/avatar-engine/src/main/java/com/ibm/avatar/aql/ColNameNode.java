// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a column reference in the AQL parse
// tree.
package com.ibm.avatar.aql;

import java.io.PrintStream;

public class ColNameNode extends RValueNode {
  private ColNameNode() {
    super(null, null);
  }

  public String getColnameInTable() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public String getTabname() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public Token getTabnameTok() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  @Override
  public void dump(PrintStream stream, int indent) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  @Override
  protected int reallyCompareTo(Node o) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
