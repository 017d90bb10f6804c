/*
 * Inverts another selection predicate: matches returns the negation of the wrapped predicate's
 * result for the same tuple and memoization table. bind and referenced-relation collection pass
 * straight through to the wrapped predicate.
 */
package com.ibm.avatar.algebra.predicate;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.aog.ParseException;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Selection predicate that implements a logical "not" on the output of another anonymous selection
 * predicate.
 * 
 */
public class Not extends SelectionPredicate {
  public static final String FNAME = "Not";

  public static final String USAGE = "Usage: Not(<predicate>)";

  SelectionPredicate predicate;

  public Not(ArrayList<? extends Object> args) throws ParseException {

    if (1 != args.size() || !producesFunc(args.get(0))) {
      throw new ParseException(USAGE);
    }

    // The single argument must convert to a SelectionPredicate; any other function kind fails this
    // cast during construction.
    predicate = (SelectionPredicate) toScalarFunc(args.get(0));
  }

  @Override
  public boolean matches(Tuple tuple, MemoizationTable mt) {
    return !predicate.matches(tuple, mt);
  }

  @Override
  public void bind(TupleSchema ts) throws ParseException {
    predicate.bind(ts);
  }

  @Override
  protected void reallyGetRefRels(TreeSet<String> set) {
    set.addAll(predicate.getReferencedRels());
  }
}
