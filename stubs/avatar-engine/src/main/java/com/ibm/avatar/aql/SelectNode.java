// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a select statement in the AQL parse tree.
package com.ibm.avatar.aql;

import java.io.PrintStream;
import java.util.ArrayList;

public class SelectNode extends ViewBodyNode {
  private SelectNode() {
  }

  public SelectListNode getSelectList() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public WhereClauseNode getWhereClause() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public FromListNode getFromList() {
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
