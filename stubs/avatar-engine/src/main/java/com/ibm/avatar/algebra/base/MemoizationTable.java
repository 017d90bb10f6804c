// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the per-document state of a
// running operator graph.
package com.ibm.avatar.algebra.base;

import com.ibm.avatar.algebra.util.OffsetsList;
import com.ibm.avatar.algebra.util.regex.Regex;
import com.ibm.avatar.algebra.util.regex.RegexMatcher;
import com.ibm.avatar.algebra.util.string.ReusableString;

/**
 * Every constructor and method of this stub throws UnsupportedOperationException, so no
 * memoization table can be built or queried.
 */
public class MemoizationTable {
  public MemoizationTable(PullOperator root) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public boolean haveMoreInput() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void resetCache() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public RegexMatcher getMatcher(Regex regex) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public ReusableString getReusableStr() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public OffsetsList getTempOffsetsList() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
