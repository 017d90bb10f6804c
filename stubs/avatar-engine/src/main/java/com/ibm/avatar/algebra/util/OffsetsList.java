// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the list of token offsets the
// tokenizer fills.
package com.ibm.avatar.algebra.util;

public class OffsetsList {
  public int size() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public int begin(int i) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public int end(int i) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void addEntry(int begin, int end, int index) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void reset() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
