// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): an iterator over a tuple list.
package com.ibm.avatar.algebra.datamodel;

public class TLIter {
  public boolean hasNext() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public Tuple next() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
