// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a matcher of its regex engine.
package com.ibm.avatar.algebra.util.regex;

public class RegexMatcher {
  public void reset(String text) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public boolean matches() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
