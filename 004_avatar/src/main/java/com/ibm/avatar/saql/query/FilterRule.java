/*
 * Parse-tree node for Retain and Filter rules, storing the mode, the predicate function name and
 * its arguments. addArg keeps each argument twice: the node for dump and its plain string for
 * getPredicateArgs.
 */
package com.ibm.avatar.saql.query;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * "<T> Retain ContainsDict('d');" keeps, and "<T> Filter MatchesRegex(/x/);" drops, the spans of
 * the latest version of T that pass the predicate.
 */
public class FilterRule extends RuleNode {

  /**
   * Predicate function names to compare with getPredicateFunction; the parser accepts any word and
   * does not check it against these.
   */
  public static final String CONTAINSRE = "ContainsRegex";
  public static final String MATCHESRE = "MatchesRegex";
  public static final String CONTAINSDICT = "ContainsDict";
  public static final String OVERLAPS = "Overlaps";

  /**
   * Mode keywords, which the parser matches case-insensitively.
   */
  public static final String RETAIN = "Retain";
  public static final String FILTER = "Filter";

  private String mode;
  private String function;
  /** Regex texts, dictionary names or type nicknames, as the function takes. */
  private ArrayList<String> args = new ArrayList<String>();
  private ArrayList<Node> argNodes = new ArrayList<Node>();

  public FilterRule(String out, String mode, String function) {
    super(out);
    this.mode = mode;
    this.function = function;
  }

  /**
   * args and argNodes grow together, so index i refers to the same argument in both. Any node that
   * is not a RegexNode or StringNode must be a TypeNode, or the cast fails.
   */
  public void addArg(Node arg) {
    argNodes.add(arg);
    if (arg instanceof RegexNode) {
      args.add(((RegexNode) arg).getRegexStr());
    } else if (arg instanceof StringNode) {
      args.add(((StringNode) arg).getStr());
    } else {
      args.add(((TypeNode) arg).getNickname());
    }
  }

  public String getMode() {
    return mode;
  }

  public String getPredicateFunction() {
    return function;
  }

  public ArrayList<String> getPredicateArgs() {
    return args;
  }

  public void dump(PrintStream out, int numIndents) throws ParseException {
    printIndent(out, numIndents);
    outputType.dump(out, 0);
    out.print(" " + mode + " " + function + "(");
    for (int i = 0; i < argNodes.size(); i++) {
      if (i > 0) {
        out.print(",");
      }
      argNodes.get(i).dump(out, 0);
    }
    out.print(");");
  }
}
