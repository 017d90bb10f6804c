/*
 * Parse-tree node for Regex and RegexTok rules. The regexes are added in order after construction,
 * while the source, the token mode and the token limit are fixed by the constructor.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * "<Out> As Regex(/a/,/b/) On <Src>;" or, on token boundaries with a token limit,
 * "<Out> As RegexTok(/a/, 5);".
 */
public class RegexRule extends RuleNode {

  private ArrayList<RegexNode> regexes = new ArrayList<RegexNode>();
  private TypeNode source;
  /**
   * When false, maxNumTokens is unused; the parser then passes 0.
   */
  private boolean regexTok;
  private int maxNumTokens;

  public RegexRule(String out, TypeNode source, boolean regexTok, int maxNumTokens) {
    super(out);
    this.source = source;
    this.regexTok = regexTok;
    this.maxNumTokens = maxNumTokens;
  }

  public void addRegex(RegexNode regex) {
    regexes.add(regex);
  }

  public ArrayList<RegexNode> getRegexes() {
    return regexes;
  }

  public TypeNode getSourceType() {
    return source;
  }

  public boolean isRegexToken() {
    return regexTok;
  }

  public int getMaxNumTokens() {
    return maxNumTokens;
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    printIndent(out, numIndents);
    outputType.dump(out, 0);
    out.print(regexTok ? " As RegexTok(" : " As Regex(");
    for (int i = 0; i < regexes.size(); i++) {
      if (i > 0) {
        out.print(",");
      }
      regexes.get(i).dump(out, 0);
    }
    // The limit follows the last regex, e.g. RegexTok(/a/,5), which is where the parser expects
    // it.
    if (regexTok) {
      out.print("," + maxNumTokens);
    }
    out.print(")");
    if (source != null) {
      out.print(" On ");
      source.dump(out, 0);
    }
    out.print(";");
  }
}
