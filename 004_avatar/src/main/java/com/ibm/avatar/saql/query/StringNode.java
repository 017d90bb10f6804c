/*
 * Holds one string from a parsed query and, when dumped, prints it inside single quotes after the
 * usual indent.
 */
package com.ibm.avatar.saql.query;

import com.ibm.avatar.algebra.util.string.FormatHack;

import java.io.PrintStream;

public class StringNode extends Node {

  String str;

  protected StringNode (String s) {
    str = s;
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    printIndent (out, numIndents);
    out.print(FormatHack.format("'%s'",str));
  }

  public String getStr() {
    return str;
  }

}
