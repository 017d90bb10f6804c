/*
 * Wraps an integer literal as an rvalue node that prints and sorts by its value.
 */
package com.ibm.avatar.aql;

import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aql.catalog.Catalog;

import java.io.PrintStream;

public class IntNode extends RValueNode {

  /** Value of the literal. */
  private int value;

  public IntNode(int value, Catalog c) {
    super("IntLiteral", c);
    this.value = value;
  }

  @Override
  public void dump(PrintStream stream, int indent) throws ParseException {
    printIndent(stream, indent);
    stream.print(FormatHack.format("%d", value));
  }

  public int getValue() {
    return value;
  }

  @Override
  public int reallyCompareTo(Node o) {
    IntNode other = (IntNode) o;
    // The sign of the difference orders literals, e.g. 3 against 7 gives -4, so 3 sorts first.
    return this.value - other.value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
