/*
 * Root of a parsed query, filled by the parser as it reads. Dictionary declarations go into an
 * insertion-ordered map and rules into a list, both kept in file order.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed SAQL file: its dictionary declarations and its rules in file order.
 */
public class SAQLQuery extends Node {

  /**
   * A redeclared name replaces its file but keeps the position of its first declaration.
   */
  private LinkedHashMap<String, String> dictFiles = new LinkedHashMap<String, String>();
  private ArrayList<RuleNode> rules = new ArrayList<RuleNode>();

  public void addDictionary(String name, String fileName) {
    dictFiles.put(name, fileName);
  }

  public void addRule(RuleNode rule) {
    rules.add(rule);
  }

  public ArrayList<RuleNode> getRules() {
    return rules;
  }

  /**
   * Returns the file declared for a dictionary name; an undeclared name is taken as the file name.
   */
  public String getDictFileName(String dictName) {
    // After Dictionary 'first' From 'names.dict', getDictFileName("first") gives names.dict, while
    // getDictFileName("other.dict") gives other.dict unchanged.
    String file = dictFiles.get(dictName);
    return (null == file) ? dictName : file;
  }

  public void dump(PrintStream out) throws ParseException {
    dump(out, 0);
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    // Declarations are printed before all rules, so dumping moves any declaration written between
    // rules to the top.
    for (Map.Entry<String, String> e : dictFiles.entrySet()) {
      printIndent(out, numIndents);
      out.print("Dictionary '" + e.getKey() + "' From '" + e.getValue() + "';\n");
    }
    for (RuleNode rule : rules) {
      rule.dump(out, numIndents);
      out.print("\n");
    }
  }
}
