/*
 * Parse-tree node for a dictionary rule. The parser adds the dictionary names in order through
 * addDictionary, and the optional source type is fixed at construction.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * "<Out> As Dictionary('d1','d2') On <Src>;" -- matches of the dictionaries over the source type,
 * or over the document text when no source is given.
 */
public class DictionaryRule extends RuleNode {

  private ArrayList<StringNode> dicts = new ArrayList<StringNode>();
  private TypeNode source;

  public DictionaryRule(String out, TypeNode source) {
    super(out);
    this.source = source;
  }

  public void addDictionary(StringNode dict) {
    dicts.add(dict);
  }

  public ArrayList<StringNode> getDictionaries() {
    return dicts;
  }

  public TypeNode getSourceType() {
    return source;
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    printIndent(out, numIndents);
    outputType.dump(out, 0);
    out.print(" As Dictionary(");
    // Names are separated by a comma with no space.
    for (int i = 0; i < dicts.size(); i++) {
      if (i > 0) {
        out.print(",");
      }
      dicts.get(i).dump(out, 0);
    }
    out.print(")");
    // The On clause is printed only when there is a source, so a rule without one dumps back
    // without an On clause.
    if (source != null) {
      out.print(" On ");
      source.dump(out, 0);
    }
    out.print(";");
  }
}
