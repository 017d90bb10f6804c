package com.ibm.avatar.algebra.predicate;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.algebra.function.ScalarFunc;
import com.ibm.avatar.aog.ParseException;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Selection predicate that returns true if and only if the input span starts and ends on character
 * positions at which a "hard" word boundary is found.
 * 
 */
public class OnWordBoundaries extends SelectionPredicate {
  public static final String FNAME = "OnWordBoundaries";

  private static final String USAGE = "Usage: OnWordBoundaries(<span>)";

  private ScalarFunc arg;

  public OnWordBoundaries(ArrayList<? extends Object> args) throws ParseException {
    if (1 != args.size() || (false == producesFunc(args.get(0)))) {
      throw new ParseException(USAGE);
    }

    this.arg = toScalarFunc(args.get(0));

  }

  @Override
  public boolean matches(Tuple tuple, MemoizationTable mt) {
    // The checks below index this string by the span's begin and end offsets.
    Span span = (Span) arg.evaluate(tuple, mt);

    // Start by pulling out the underlying text for the span.
    String parentText = span.getDocText();

    // Now check whether the characters on either side of the span are
    // within the set of "word characters" that define a "word"
    // under our definition.
    if (span.getBegin() > 0) {
      // Check the character before the beginning of the span,
      // if such a character exists.
      if (isWordChar(parentText.charAt(span.getBegin() - 1))) {
        // A span at offset 0 skips this check, so the start of the text always counts as a
        // boundary; likewise the end below.
        return false;
      }

    }

    if (span.getEnd() < parentText.length()) {
      // Check the character after the end of the span, if such a
      // character exists.
      if (isWordChar(parentText.charAt(span.getEnd()))) {
        return false;
      }
    }

    return true;
  }

  /** Returns true if and only if the given character is a word character. */
  private static final boolean isWordChar(char c) {
    // Only ASCII letters and digits are word characters; underscores, accented letters and other
    // non-ASCII characters count as boundaries. Example: a span "cat" followed by 's' fails, while
    // one followed by '.' passes.
    if (c >= 'a' && c <= 'z')
      return true;
    if (c >= 'A' && c <= 'Z')
      return true;
    if (c >= '0' && c <= '9')
      return true;

    // Otherwise...
    return false;
  }

  @Override
  public void bind(TupleSchema ts) throws ParseException {
    arg.bind(ts);
  }

  @Override
  protected void reallyGetRefRels(TreeSet<String> set) {
    set.addAll(arg.getReferencedRels());
  }

}
