/*
 * Wraps a type nickname and renders it as <nick>. dump prints it after an indent, and toString
 * returns the same text with no indent.
 */
package com.ibm.avatar.saql.query;

import com.ibm.avatar.algebra.util.string.FormatHack;

import java.io.PrintStream;

public class TypeNode extends Node {

  private String nick;

  public TypeNode(String nick) {
    this.nick = nick;
  }

  public String getNickname() {
    return nick;
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    printIndent (out,numIndents);
    out.print(FormatHack.format("<%s>",nick));
  }

  public String toString() {
    return FormatHack.format("<%s>",nick);
  }

}
