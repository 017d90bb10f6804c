/*
 * Parse-tree node for an Output statement. It uses the no-argument RuleNode constructor, so
 * getOutputType returns null, and dump prints only the listed types, comma-separated.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * "Output(<A>,<B>);" -- the types whose latest versions the query returns.
 */
public class OutputRule extends RuleNode {

  private ArrayList<TypeNode> types = new ArrayList<TypeNode>();

  public void addType(TypeNode t) {
    types.add(t);
  }

  public ArrayList<TypeNode> getTypes() {
    return types;
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    printIndent(out, numIndents);
    out.print("Output(");
    for (int i = 0; i < types.size(); i++) {
      if (i > 0) {
        out.print(",");
      }
      types.get(i).dump(out, 0);
    }
    out.print(");");
  }
}
