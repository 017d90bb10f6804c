// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a predicate in the AQL parse tree.
package com.ibm.avatar.aql;

import java.io.PrintStream;
import java.util.ArrayList;

public class PredicateNode extends Node {
  private PredicateNode() {
  }

  public ArrayList<String> getReferencedCols() {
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
