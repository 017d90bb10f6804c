package com.ibm.avatar.saql.translator;

import java.util.ArrayList;

/**
 * Builds one "create view" statement in which each regex becomes its own select, joined by "union
 * all"; an empty regex list yields only the header and the terminator.
 */
public class RegexView implements QueryView {
  // Name of the output view
  private String outputType;
  // Attribute to store the matches
  private String outputAttr;
  // List of regexes to be applied (all disjuncts)
  private ArrayList<String> regexes;
  // Input view name to be applied on
  private String inputType;
  // Attribut in the input to be applied on
  private String inputAttr;
  // Whether its a RegexTok or plain Regex
  private boolean isRegexTok;
  // max number of tokens in the input
  private int maxNumTokens;

  public RegexView(String output, String oAttr, ArrayList<String> res, String input, String iAttr,
      boolean regexTok, int maxTokens) {
    this.outputType = output;
    this.outputAttr = oAttr;
    this.regexes = res;
    this.inputType = input;
    this.inputAttr = iAttr;
    this.isRegexTok = regexTok;
    this.maxNumTokens = maxTokens;
  }

  @Override
  public String queryString() {
    StringBuffer sb = new StringBuffer();

    sb.append("create view " + outputType + " as \n");
    boolean multiple = regexes.size() > 1;
    for (int i = 0; i < regexes.size(); i++) {
      if (i > 0) {
        sb.append("union all \n");
      }
      // Parentheses wrap each branch only when there are at least two, so a single regex produces
      // a bare select.
      if (multiple) {
        sb.append("(");
      }
      sb.append("select R.match as " + outputAttr + "\n");
      sb.append("from ");
      if (isRegexTok) {
        sb.append("RegexTok");
      } else {
        sb.append("Regex");
      }
      // The regex goes between slashes exactly as given, so a "/" inside it ends the literal
      // unless it was escaped first as escapeRegex does.
      sb.append("(/" + regexes.get(i) + "/");
      if (isRegexTok) {
        // Only the RegexTok form takes the token limit argument.
        sb.append("," + maxNumTokens);
      }
      sb.append(", " + QueryTranslator.concatPath(inputType, inputAttr));
      // end of annotate function
      sb.append(") R ");
      if (multiple) {
        sb.append(")");
      }
      sb.append("\n");
    }
    // End of the statement
    sb.append(";\n\n");
    return sb.toString();
  }

  /**
   * What is it doing? - In case if the given regex contains any "/", it will escape with "\"
   */

  public static String escapeRegex(String re) {
    // Each "/" becomes a backslash followed by "/", so "a/b" becomes "a\/b".
    return re.replaceAll("/", "\\\\/");
  }


}
