package com.ibm.avatar.saql.query;

import com.ibm.avatar.algebra.util.string.FormatHack;

import java.io.PrintStream;

/**
 * Type in a Sequence query
 */
public class SequenceTypeNode extends Node {

  /**
   * Type whose occurrences the min/max bounds constrain.
   */
  private TypeNode type;

  /**
   * Minimum number of occurences an entry should take in a sequence
   */
  private int min;

  /**
   * Maximum number of occurences an entry should take in a sequence
   */
  private int max;

  /**
   * Wraps the nickname in a new TypeNode and takes the bounds as given.
   */
  public SequenceTypeNode(String nick, int min, int max) {
    type = new TypeNode (nick);
    this.min = min;
    this.max = max;
  }

  /**
   * Defaults to exactly one occurrence, {1,1}, which dump leaves out.
   */
  public SequenceTypeNode (TypeNode n) {
    type = n;
    this.min = 1;
    this.max = 1;
  }

  public void setMin(int m) {
    min = m;
  }

  public void setMax(int m) {
    max = m;
  }

  public TypeNode getType() {
    return type;
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }

  // default multiplicity is {1,1}
  public boolean multiplicityDefined() {
    // True when either bound differs from 1, e.g. {0,1} or {1,3}.
    return !(min == 1 && max == 1);
  }

  /**
   * Prints the type and appends "{min,max}" only for a non-default multiplicity, e.g. <Name>{0,2}.
   */
  public void dump(PrintStream out, int numIndents) throws ParseException {
    printIndent (out, numIndents);
    type.dump(out,0);
    if (multiplicityDefined()) {
      out.print(FormatHack.format("{%d,%d}",min,max));
    }
  }

}
