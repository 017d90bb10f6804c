package com.ibm.avatar.algebra.util;

import com.ibm.avatar.algebra.datamodel.Span;

/**
 * Data block for the bindings of various names to addresses during evaluation of a single record in
 * a getText() method query plan.
 * 
 */
public class Bindings {

  /**
   * Span that we're currently evaluating with respect to. Offsets are expressed relative to the
   * current document text.
   */
  public Span target;

  /**
   * Byte offset from which we're adding our offset (&leq; the match offset)
   */
  public int base;

  /**
   * Number of tokens or bytes to offset from base offset; the direction is given by
   * <code>offsetIsToRight</code>.
   */
  public int offset;

  /** Does the offset expression measure in bytes or tokens? */
  public boolean offsetIsInTokens;

  /**
   * Does the offset expression go to the right, from <code>base</code> ?
   */
  public boolean offsetIsToRight;

  /**
   * If true, calculate expansion relative to base boundary + 1. If false, calculate expansion
   * relative to base boundary.
   */
  public boolean baseOverlap;

  /**
   * If true, calculate the endpoint of the offset interval + 1. If false, calculate the endpoint of
   * the offset interval.
   */
  public boolean offsetOverlap;

  /**
   * Start of "real" extracted span (taking into account <code>is</code> and
   * <code>eleft/eright</code>)
   */
  public int erBegin;

  /**
   * End of "real" extracted span (taking into account <code>is</code> and <code>eleft/eright</code>
   * )
   */
  public int erEnd;

  /**
   * Control variable; if true, new span can't overlap with target span
   */
  public boolean erLeftOverlap;

  /**
   * Control variable; if true, new span can't overlap with target span
   */
  public boolean erRightOverlap;

  /**
   * Utility function, main purpose is to compute the following 4 variables: begin offset, end
   * offset, doesErLeftOverlap, doesErRightOverlap
   */
  public void computeErParams(String docText) {

    // If we are expanding to the right, the source for the left edge
    // of the span is the base offset
    if (offsetIsToRight) {
      // Expanding right: base is the left edge, and the offset measures out to the right edge.
      erBegin = base;

      // Next, compute the other end of the interval
      if (offsetIsInTokens) {
        // CASE: Expanding to the right with offset measured in tokens;
        erEnd = DictImpl.findOffset(docText, base, offset, true);
        // findOffset returns -1 when the text ends before the requested token count is reached.
        // For example, base 0 and offset 2 in "ab cd" run out, so the span ends at the text
        // length, 5.
        if (-1 == erEnd) {
          // We couldn't go far enough right to get the requested
          // number of tokens; cut off the expansion at the end of the
          // document.
          erEnd = docText.length();
        }

      } else {
        // CASE: Expanding to the right with offset measured in bytes;
        erEnd = base + offset;
      }

      // Going right, base overlap governs the left edge and offset overlap the right edge; the
      // left-going branch swaps them.
      erLeftOverlap = this.baseOverlap;
      erRightOverlap = this.offsetOverlap;

    } else {
      // CASE: Expanding to the left; the right hand endpoint is the
      // match offset
      erEnd = base;

      // The zero-base guard keeps findOffset from reading the character before offset 0. A -1 from
      // either path clamps the span to the start of the text.
      if (offsetIsInTokens) {
        // CASE: expanding to the left with offset measured in tokens;
        // at the start of the document there is nothing to the left.
        erBegin = (0 == base) ? -1 : DictImpl.findOffset(docText, base, offset, false);
        if (-1 == erBegin) {
          // We fell off the left edge of the document before
          // finding enough characters; cut off the expansion here.
          erBegin = 0;
        }
      } else {
        // CASE: expanding to the left with offset measured in bytes
        erBegin = base - offset;
      }

      // flip the roles of left and right
      erLeftOverlap = this.offsetOverlap;
      erRightOverlap = this.baseOverlap;

    }
  }
}
