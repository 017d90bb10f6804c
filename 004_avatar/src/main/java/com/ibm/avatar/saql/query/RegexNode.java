/*
 * Leaf node for a regex literal. dump restores the slashes the scanner removed, so the printed
 * form parses back to the same text.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;

/**
 * Regex literal; the text is kept as written between the slashes, so "\/" stays escaped.
 */
public class RegexNode extends Node {

  private String regex;

  public RegexNode(String regex) {
    this.regex = regex;
  }

  public String getRegexStr() {
    return regex;
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    printIndent(out, numIndents);
    out.print("/" + regex + "/");
  }
}
