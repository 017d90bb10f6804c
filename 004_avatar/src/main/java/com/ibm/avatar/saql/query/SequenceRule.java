/*
 * Parse-tree node for a Sequence rule, keeping type steps and literal strings in the order
 * written. dump separates them with single spaces, since the parser expects no commas between
 * them.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * "<Out> As Sequence(<A> 'of the' <B>{1,2});" -- types in order, with optional strings between
 * them.
 */
public class SequenceRule extends RuleNode {

  /** SequenceTypeNode and StringNode entries in query order. */
  private ArrayList<Node> types = new ArrayList<Node>();

  public SequenceRule(String out) {
    super(out);
  }

  public void addEntry(Node n) {
    types.add(n);
  }

  public ArrayList<Node> getTypes() {
    return types;
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    printIndent(out, numIndents);
    outputType.dump(out, 0);
    out.print(" As Sequence(");
    for (int i = 0; i < types.size(); i++) {
      if (i > 0) {
        out.print(" ");
      }
      types.get(i).dump(out, 0);
    }
    out.print(");");
  }
}
