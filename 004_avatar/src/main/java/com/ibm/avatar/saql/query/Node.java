/*
 * Root of the SAQL parse tree. Every node prints itself back as SAQL through dump, using
 * printIndent before its first token.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;

/**
 * Base of the SAQL parse tree. dump prints a node back in SAQL syntax.
 */
public abstract class Node {

  public abstract void dump(PrintStream out, int numIndents) throws ParseException;

  /** Prints two spaces per indent level. */
  protected void printIndent(PrintStream out, int numIndents) {
    for (int i = 0; i < numIndents; i++) {
      out.print("  ");
    }
  }
}
