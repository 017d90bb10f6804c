// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a view definition in the AQL parse tree.
package com.ibm.avatar.aql;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Stores the given view name node and body and returns them as they are; output column names, dump
 * and comparison throw UnsupportedOperationException in this stub.
 */
public class CreateViewNode extends Node {
  private final NickNode viewName;
  private final ViewBodyNode body;

  protected CreateViewNode(NickNode viewName, ViewBodyNode body) {
    this.viewName = viewName;
    this.body = body;
  }

  public String getViewName() {
    return viewName.getNickname();
  }

  public NickNode getViewNameNode() {
    return viewName;
  }

  public ViewBodyNode getBody() {
    return body;
  }

  public ArrayList<String> getOutputColNames() {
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
