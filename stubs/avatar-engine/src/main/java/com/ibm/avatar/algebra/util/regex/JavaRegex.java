// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a regular expression run by
// java.util.regex.
package com.ibm.avatar.algebra.util.regex;

public class JavaRegex extends Regex {
  public JavaRegex(String pattern, int flags) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
