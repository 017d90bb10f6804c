// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the type of a tuple field.
package com.ibm.avatar.algebra.datamodel;

public class FieldType {
  public static final FieldType INT_TYPE = new FieldType();
  public static final FieldType BOOL_TYPE = new FieldType();

  public static FieldType makeSpanType(TupleSchema docSchema, String textCol) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public boolean getIsSpan() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
