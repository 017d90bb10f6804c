// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the select list in the AQL parse tree.
package com.ibm.avatar.aql;

import java.io.PrintStream;
import java.util.ArrayList;

public class SelectListNode extends Node {
  private SelectListNode() {
  }

  public int size() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public SelectListItemNode get(int i) {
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
