// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a span of document text.
package com.ibm.avatar.algebra.datamodel;

import com.ibm.avatar.algebra.util.OffsetsList;

/**
 * Every accessor of this stub throws UnsupportedOperationException, so no offsets, text or cached
 * tokens are ever read.
 */
public class Span {
  public int getBegin() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public int getEnd() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public String getText() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public String getDocText() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public OffsetsList getCachedTokens() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setCachedTokens(OffsetsList tokens) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
