/*
 * Holds one detag document spec: an element tag, an optional attribute, an optional regex pattern
 * and an output label, all fixed at construction. dump prints the spec back in statement form, and
 * reallyCompareTo orders specs field by field.
 */
package com.ibm.avatar.aql;

import com.ibm.avatar.algebra.util.string.FormatHack;

import java.io.PrintStream;

/**
 * A spec for how to transform a document into a plain-text representation for processing by a
 * detag statement.
 */
public class DetagDocSpecNode extends Node {

  protected String tag;

  protected String attr;

  protected String pattern;

  protected String label;

  public DetagDocSpecNode(String tag, String attr, String pattern, String label) {
    this.tag = tag;
    this.attr = attr;
    this.pattern = pattern;
    this.label = label;
  }

  public String getTag() {
    return tag;
  }

  public String getAttr() {
    return attr;
  }

  public String getPattern() {
    return pattern;
  }

  public String getLabel() {
    return label;
  }

  @Override
  public void dump(PrintStream stream, int indent) throws ParseException {
    stream.print(FormatHack.format(" element(\"%s\")", tag));
    // attr and pattern are optional, and a null one is left out of the printed form.
    if (null != attr) {
      stream.print(FormatHack.format("with attribute(\"%s\")", attr));
    }
    if (null != pattern) {
      stream.print(FormatHack.format("matchingRegex(\"%s\")", pattern));
    }
    stream.print(FormatHack.format(" as %s", label));
  }

  @Override
  protected int reallyCompareTo(Node o) {
    DetagDocSpecNode other = (DetagDocSpecNode) o;
    int val;

    // Fields are compared in the order tag, attr, pattern, label, and the first nonzero result
    // decides. tag and label go straight to compareTo, so they must be non-null here.
    val = tag.compareTo(other.tag);
    if (0 != val) {
      return val;
    }
    val = compareNullable(attr, other.attr);
    if (0 != val) {
      return val;
    }
    val = compareNullable(pattern, other.pattern);
    if (0 != val) {
      return val;
    }
    val = label.compareTo(other.label);

    if (0 != val) {
      return val;
    }

    // Otherwise, everything matches up.
    return 0;
  }

  /**
   * Null sorts before any string and two nulls are equal, e.g. (null, "a") gives -1 and ("a",
   * null) gives 1.
   */
  private static int compareNullable(String a, String b) {
    if (null == a) {
      return (null == b) ? 0 : -1;
    }
    if (null == b) {
      return 1;
    }
    return a.compareTo(b);
  }
}
