// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): an accessor of one tuple field.
package com.ibm.avatar.algebra.datamodel;

public class FieldGetter<T> {
  public T getVal(Tuple tup) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
