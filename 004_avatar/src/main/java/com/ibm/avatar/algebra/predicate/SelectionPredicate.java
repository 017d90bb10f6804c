package com.ibm.avatar.algebra.predicate;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.datamodel.FieldType;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.function.ScalarFunc;

/**
 * Communal base class for selection predicates that can be passed to the selection operator.
 * 
 */
public abstract class SelectionPredicate extends ScalarFunc {

  /**
   * Apply the predicate to a single tuple.
   * 
   * @param tuple the tuple to apply the predicate to
   * @return true if and only if the tuple matches this predicate
   */
  public abstract boolean matches(Tuple tuple, MemoizationTable mt);

  /**
   * Lets a predicate be used wherever a ScalarFunc is expected; the result is a boxed Boolean,
   * matching the BOOL_TYPE returned below.
   */
  @Override
  public Object evaluate(Tuple t, MemoizationTable mt) {
    return matches(t, mt);
  }

  @Override
  public FieldType returnType() {
    return FieldType.BOOL_TYPE;
  }

}
