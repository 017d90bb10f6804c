// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the base of the AQL parse
// tree. Its keyword names come from the parser's token table; the rest is the compiler's.
package com.ibm.avatar.aql;

import java.io.PrintStream;

public abstract class Node implements Comparable<Node>, AvatarSQLParserConstants {
  /** A keyword of the grammar, from the token table without its quotes. */
  protected static String getConst(int kind) {
    String image = tokenImage[kind];
    return image.substring(1, image.length() - 1);
  }

  protected void printIndent(PrintStream stream, int indent) {
    for (int i = 0; i < indent; i++) {
      stream.print("  ");
    }
  }

  public abstract void dump(PrintStream stream, int indent) throws ParseException;

  protected abstract int reallyCompareTo(Node o);

  public int compareTo(Node o) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public Token getOrigTok() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
