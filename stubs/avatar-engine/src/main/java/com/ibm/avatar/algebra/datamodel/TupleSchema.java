// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the schema of a tuple.
package com.ibm.avatar.algebra.datamodel;

/**
 * In this stub the constructor and makeDocSchema both throw UnsupportedOperationException, so no
 * schema can be obtained.
 */
public class TupleSchema {
  public TupleSchema(String[] colnames, FieldType[] coltypes) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public static TupleSchema makeDocSchema(String typeName, String textCol) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public FieldType getFieldTypeByName(String name) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public FieldGetter<Object> genericGetter(String name, FieldType type) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public String getLastSpanCol() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public FieldGetter<Span> spanAcc(String name) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
