package com.ibm.avatar.algebra.predicate;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.datamodel.FieldType;
import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.algebra.function.ScalarFunc;
import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aog.ParseException;

import java.util.TreeSet;

/**
 * Common base class for predicates that take in input Span objects but work directly on the
 * underlying text.
 * 
 */
public abstract class TextSelectionPredicate extends SelectionPredicate {

  /** Function that produces the Span to check. */
  protected ScalarFunc arg;

  /** Legal static type of our argument expression. */
  private FieldType argType;

  @Override
  public boolean matches(Tuple tuple, MemoizationTable mt) {
    Object o = arg.evaluate(tuple, mt);

    // The cast relies on bind() having checked that the argument type is a span type; evaluating
    // before binding is not guarded here.
    String text = ((Span) o).getText();

    return textMatches(text, mt);
  }

  /**
   * Subclasses should override this method to implement the actual work of applying the predicate.
   * 
   * @param text the text to be checked against this predicate
   * @return true if the text matches this predicate
   */
  protected abstract boolean textMatches(String text, MemoizationTable mt);

  @Override
  public void bind(TupleSchema ts) throws ParseException {
    arg.bind(ts);

    argType = arg.returnType();
    
    // Any argument type for which getIsSpan() is false is rejected; the message names the concrete
    // subclass and the type it got.
    if (!argType.getIsSpan()) {
      throw new ParseException(FormatHack.format(
          "Argument of %s must be a Span or Text (got type '%s' instead)", this.getClass(),
          argType));
    }

    // Runs only after arg is bound and its type checked, so subclass hooks can rely on both.
    bindInternal(ts);
  }
  
  /** 
   * This method (called from {@link #bind(TupleSchema)}) enables subclasses to perform any 
   * additional bind-time processing on operator arguments. By default, it does nothing.
   */
  protected void bindInternal (TupleSchema ts) {}

  @Override
  protected void reallyGetRefRels(TreeSet<String> set) {
    set.addAll(arg.getReferencedRels());
  }

}
