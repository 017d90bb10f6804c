// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): an integer constant.
package com.ibm.avatar.algebra.function;

/**
 * The constructor of this stub throws UnsupportedOperationException without storing value, so no
 * constant is ever created.
 */
public class IntConst extends ScalarFunc {
  public IntConst(Object value) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  @Override
  public Object evaluate(com.ibm.avatar.algebra.datamodel.Tuple t,
      com.ibm.avatar.algebra.base.MemoizationTable mt) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  @Override
  public void bind(com.ibm.avatar.algebra.datamodel.TupleSchema ts) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  @Override
  public com.ibm.avatar.algebra.datamodel.FieldType returnType() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  @Override
  protected void reallyGetRefRels(java.util.TreeSet<String> set) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
