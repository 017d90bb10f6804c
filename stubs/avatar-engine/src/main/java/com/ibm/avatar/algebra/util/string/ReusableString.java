// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the reusable string buffer of its
// matchers.
package com.ibm.avatar.algebra.util.string;

public class ReusableString {
  public void setToSubstr(String text, int begin, int end) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public boolean contentEquals(String str) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public boolean equalsIgnoreCase(String str) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
