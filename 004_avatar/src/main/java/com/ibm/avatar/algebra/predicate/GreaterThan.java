/*
 * Tests, for each tuple, whether one integer expression is strictly greater than another. The
 * arguments come either as ready-made ScalarFuncs or as a parsed argument list. In that list,
 * Integer literals are wrapped in IntConst and other entries go through toScalarFunc. bind must
 * run before matches: it binds both arguments to the schema and rejects any whose return type is
 * not INT_TYPE, which is what lets matches cast both results to Integer.
 */
package com.ibm.avatar.algebra.predicate;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.datamodel.FieldType;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.algebra.function.IntConst;
import com.ibm.avatar.algebra.function.ScalarFunc;
import com.ibm.avatar.aog.ParseException;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Selection predicate that returns true if and only if its arguments are of type int and the first
 * argument is greater than the second (both are also of type 'int').
 * 
 */
public class GreaterThan extends SelectionPredicate {
  /** Name of this predicate. */

  public static final String FNAME = "GreaterThan";

  ScalarFunc firstArg;

  ScalarFunc secondArg;

  public GreaterThan(ScalarFunc arg1, ScalarFunc arg2) {
    firstArg = arg1;
    secondArg = arg2;
  }

  public GreaterThan(ArrayList<? extends Object> args) throws ParseException {

    // Rejects any list that does not have exactly two entries, each either an Integer literal or
    // something producesFunc accepts.
    if (2 != args.size()
        || !(args.get(0) instanceof Integer || producesFunc(args.get(0)))
        || !(args.get(1) instanceof Integer || producesFunc(args.get(1)))

    ) {
      throw new ParseException();
    }

    if (args.get(0) instanceof Integer) {
      firstArg = new IntConst(args.get(0));
    } else {
      firstArg = toScalarFunc(args.get(0));
    }
    if (args.get(1) instanceof Integer) {
      secondArg = new IntConst(args.get(1));
    } else {
      secondArg = toScalarFunc(args.get(1));
    }
  }

  @Override
  public boolean matches(Tuple tuple, MemoizationTable mt) {

    int firstVal = (Integer) firstArg.evaluate(tuple, mt);
    int secondVal = (Integer) secondArg.evaluate(tuple, mt);

    // The test is strict: values 7 and 3 give true, while equal values 3 and 3 give false.
    return firstVal > secondVal;
  }

  @Override
  public void bind(TupleSchema ts) throws ParseException {
    firstArg.bind(ts);
    secondArg.bind(ts);

    // Both checks run only after both arguments are bound, so a mismatch is reported as a
    // ParseException at bind time rather than as a cast failure in matches.
    if (!FieldType.INT_TYPE.equals(firstArg.returnType())) {
      throw new ParseException(
          "First arg to GreaterThan() does not produce an integer value");
    }

    if (!FieldType.INT_TYPE.equals(secondArg.returnType())) {
      throw new ParseException(
          "Second arg to GreaterThan() does not produce an integer value");
    }

  }

  @Override
  protected void reallyGetRefRels(TreeSet<String> set) {
    // Merges the relations referenced by either argument into the caller's set; a relation used by
    // both appears once.
    set.addAll(firstArg.getReferencedRels());
    set.addAll(secondArg.getReferencedRels());
  }
}
