/*
 * Represents a rule that defines an output type as the union of several input types, and dumps it
 * as <Out> As Union(<A>,<B>);. Input types come either from the name list given to the constructor
 * or from later addType calls.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;
import java.util.ArrayList;

public class UnionRule extends RuleNode {

  private ArrayList<TypeNode> typeNames;

  /**
   * Each input name is wrapped in a new TypeNode, and the list's order is kept.
   */
  public UnionRule(String out, ArrayList<String> in){
    super (out);
    typeNames = new ArrayList<TypeNode>();
    for (int i=0; i<in.size(); i++){
      typeNames.add(new TypeNode (in.get(i)));
    }
  }

  public UnionRule () {
    super ();
    typeNames = new ArrayList<TypeNode> ();
  }

  public void dump(PrintStream out, int numIndents) throws ParseException{
    printIndent (out, numIndents);
    outputType.dump(out,0);
    out.print(" As Union(");
    for(int i=0; i<typeNames.size(); i++){
      typeNames.get(i).dump(out,0);
      if(i < typeNames.size() - 1){
        out.print(",");
      }
    }
    out.print(");");
  }

  public void addType(TypeNode t) {
    typeNames.add(t);
  }

  public ArrayList<TypeNode> getTypes() {
    return typeNames;
  }

  /**
   * Returns the same list as getTypes, not a copy.
   */
  public ArrayList<TypeNode> getInputTypes () {
    return typeNames;
  }

}
