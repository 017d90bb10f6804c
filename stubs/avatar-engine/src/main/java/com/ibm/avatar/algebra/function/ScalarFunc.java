// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a scalar function of the operator
// graph, the base of its selection predicates.
package com.ibm.avatar.algebra.function;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.datamodel.FieldType;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.aog.ParseException;
import java.util.TreeSet;

public abstract class ScalarFunc {
  public abstract Object evaluate(Tuple t, MemoizationTable mt);

  public abstract void bind(TupleSchema ts) throws ParseException;

  public abstract FieldType returnType();

  protected abstract void reallyGetRefRels(TreeSet<String> set);

  public TreeSet<String> getReferencedRels() {
    TreeSet<String> ret = new TreeSet<String>();
    reallyGetRefRels(ret);
    return ret;
  }

  protected static boolean producesFunc(Object o) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  protected static ScalarFunc toScalarFunc(Object o) throws ParseException {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
