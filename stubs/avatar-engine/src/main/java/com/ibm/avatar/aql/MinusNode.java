// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a minus statement in the AQL parse tree.
package com.ibm.avatar.aql;

import java.io.PrintStream;
import java.util.ArrayList;

public class MinusNode extends ViewBodyNode {
  private MinusNode() {
  }

  public SelectNode getFirstSelect() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public SelectNode getSecondSelect() {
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
