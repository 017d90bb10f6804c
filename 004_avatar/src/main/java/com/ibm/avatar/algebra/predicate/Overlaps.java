package com.ibm.avatar.algebra.predicate;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.algebra.function.GetCol;
import com.ibm.avatar.algebra.function.ScalarFunc;
import com.ibm.avatar.aog.ParseException;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Selection predicate that takes two span arguments, and returns true if and only if
 * the two spans have a nonempty intersection; either one can "contain"
 * the other.
 * 
 */
public class Overlaps extends SelectionPredicate {

  private ScalarFunc span1Fn, span2Fn;

  /** Constructor that takes the functions producing the spans to compare. */
  public Overlaps(ArrayList<? extends Object> args) throws ParseException {

    if (2 != args.size() || !producesFunc(args.get(0)) || !producesFunc(args.get(1))) {
      throw new ParseException(USAGE);
    }

    span1Fn = toScalarFunc(args.get(0));
    span2Fn = toScalarFunc(args.get(1));

  }

  /**
   * Both values are column indexes in the input tuple. The overlap test is symmetric, so their
   * order does not change the result.
   */
  public Overlaps(int containerIx, int containeeIx) throws ParseException {
    span1Fn = new GetCol(containerIx);
    span2Fn = new GetCol(containeeIx);
  }

  /** Bind to a tuple schema. */
  @Override
  public void bind(TupleSchema ts) throws ParseException {

    span1Fn.bind(ts);
    span2Fn.bind(ts);
  }

  /** Core method of the predicate: does the actual work. */
  @Override
  public boolean matches(Tuple tuple, MemoizationTable mt) {
    Span span1 = (Span) span1Fn.evaluate(tuple, mt);
    Span span2 = (Span) span2Fn.evaluate(tuple, mt);

    // Spans are treated as half-open [begin, end): they overlap when either begins inside the
    // other. [0,5) and [5,8) do not overlap; [0,5) and [4,8) do. An empty span [3,3) inside [0,5)
    // counts as overlapping, but two empty spans at 3 do not.
    if ((span1.getBegin() >= span2.getBegin()) && (span1.getBegin() < span2.getEnd())) {
      return true;
    } else if ((span2.getBegin() >= span1.getBegin()) && (span2.getBegin() < span1.getEnd())) {
      return true;
    }

    // Otherwise...
    return false;
  }

  @Override
  protected void reallyGetRefRels(TreeSet<String> set) {
    set.addAll(span1Fn.getReferencedRels());
    set.addAll(span2Fn.getReferencedRels());
  }

  public static final String USAGE = "Usage: Overlaps(<span1>, <span2>)";

  /** Name of this predicate. */
  public static final String FNAME = "Overlaps";
}
