// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a list of tuples.
package com.ibm.avatar.algebra.datamodel;

public class TupleList {
  public int size() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public TLIter iterator() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
