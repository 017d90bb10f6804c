// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a regex literal in the AQL parse tree.
package com.ibm.avatar.aql;

import java.io.PrintStream;

public class RegexNode extends RValueNode {
  private RegexNode() {
    super(null, null);
  }

  public String getRegexStr() {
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
