/*
 * Collects type nodes in the order they are added and dumps each one indented one level deeper
 * than the list. Entries are separated by a comma and a newline, and none follows the last entry.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;
import java.util.ArrayList;

public class TypeList extends Node {
  private ArrayList<TypeNode> typeNames;

  public TypeList() {
    typeNames = new ArrayList<TypeNode> ();
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    for(int i=0; i<typeNames.size(); i++) {
      typeNames.get(i).dump(out,numIndents+1);
      if ( i < typeNames.size() - 1 ) {
        out.print(",\n");
      }
    }
  }

  public void addType(TypeNode t) {
    typeNames.add(t);
  }

  public ArrayList<TypeNode> getTypes() {
    // Returns the live list, so changes made by a caller show up in later dumps.
    return typeNames;
  }

}
