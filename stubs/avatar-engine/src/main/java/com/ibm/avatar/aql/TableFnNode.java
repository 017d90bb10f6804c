// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a table function call in the AQL
// parse tree.
package com.ibm.avatar.aql;

import java.io.PrintStream;
import java.util.ArrayList;

public abstract class TableFnNode extends Node {
  private final String funcName;

  protected ArrayList<Node> args;

  protected TableFnNode(String funcName, int nargs) {
    this.funcName = funcName;
    args = new ArrayList<Node>();
    for (int i = 0; i < nargs; i++) {
      args.add(null);
    }
  }

  protected void setArg(int ix, Node arg) {
    args.set(ix, arg);
  }

  public String getFuncName() {
    return funcName;
  }

  public abstract ColNameNode targetNode();

  public abstract String[] getColNames();

  public abstract void generateAOG(PrintStream stream, int indent);

  @Override
  public void dump(PrintStream stream, int indent) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  @Override
  protected int reallyCompareTo(Node o) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
