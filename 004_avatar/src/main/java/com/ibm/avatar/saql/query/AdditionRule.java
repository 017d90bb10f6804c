/*
 * Parse-tree node for an Add rule, holding the type to add beside the inherited output type. dump
 * prints both with " Add " between them and ends with ';'.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;

/**
 * "<T> Add <U>;" -- the next version of T is the latest T together with the latest U.
 */
public class AdditionRule extends RuleNode {

  private TypeNode typeToAdd;

  public AdditionRule(String out, TypeNode typeToAdd) {
    super(out);
    this.typeToAdd = typeToAdd;
  }

  public TypeNode getTypeToAdd() {
    return typeToAdd;
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    printIndent(out, numIndents);
    outputType.dump(out, 0);
    out.print(" Add ");
    typeToAdd.dump(out, 0);
    out.print(";");
  }
}
