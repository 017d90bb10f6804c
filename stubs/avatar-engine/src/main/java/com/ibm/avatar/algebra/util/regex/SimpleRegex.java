// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a regular expression run by its
// strength-reduced regex engine.
package com.ibm.avatar.algebra.util.regex;

import com.ibm.avatar.algebra.util.regex.parse.ParseException;

public class SimpleRegex extends Regex {
  public SimpleRegex(String pattern, int flags) throws ParseException {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public static boolean isSupported(String pattern, int flags) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
