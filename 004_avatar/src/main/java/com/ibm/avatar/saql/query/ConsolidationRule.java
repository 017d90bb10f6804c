/*
 * Parse-tree node for a Consolidate rule. dump prints the method quoted inside the parentheses, or
 * leaves them empty when the method is null, matching what the parser accepts.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;

/**
 * "<T> Consolidate('method');" or "<T> Consolidate();" -- consolidates the latest version of T.
 */
public class ConsolidationRule extends RuleNode {

  private String method;

  public ConsolidationRule(String out, String method) {
    super(out);
    this.method = method;
  }

  /** Null when the rule names no method. */
  public String getConsolidationMethod() {
    return method;
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    printIndent(out, numIndents);
    outputType.dump(out, 0);
    out.print(" Consolidate(" + (method == null ? "" : "'" + method + "'") + ");");
  }
}
