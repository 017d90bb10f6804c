/*
 * Holds a predicate string and its token count, computed once when it is constructed.
 */
package com.ibm.avatar.saql.translator;

public class SequenceStringPredicate {

  private String value;
  private int numTokens;

  public SequenceStringPredicate(String v) {
    value = v;
    computeTokens();
  }

  public int numTokens() {
    return numTokens;
  }

  public String getValue() {
    return value;
  }

  private void computeTokens() {
    if (value == null) {
      numTokens = 0;
    } else {
      // Splits on whitespace runs, so leading whitespace adds an empty token, and an empty string
      // counts as one token.
      String[] tokens = value.split("\\s+");
      numTokens = tokens.length;
    }
  }

}
