// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a view name in the AQL parse tree.
package com.ibm.avatar.aql;

import java.io.PrintStream;

public class NickNode extends Node {
  private final String nickname;

  public NickNode(Token origTok, String nickname) {
    this.nickname = nickname;
  }

  public String getNickname() {
    return nickname;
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
