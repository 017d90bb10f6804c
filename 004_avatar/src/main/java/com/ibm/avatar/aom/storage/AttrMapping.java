/*
 * Immutable record of one attribute-to-column mapping, whose row() order matches the columns
 * MappingStore writes and reads.
 */
package com.ibm.avatar.aom.storage;

/**
 * Maps an attribute of a type to a column; a reference also names the table and column it points
 * to.
 */
public class AttrMapping {

  private String type;
  private String attr;
  private String col;
  private String coltype;
  private String reftable;
  private String refcol;

  public AttrMapping(String type, String attr, String col, String coltype, String reftable,
      String refcol) {
    this.type = type;
    this.attr = attr;
    this.col = col;
    this.coltype = coltype;
    this.reftable = reftable;
    this.refcol = refcol;
  }

  public String type() {
    return type;
  }

  public String attr() {
    return attr;
  }

  public String col() {
    return col;
  }

  String[] row() {
    return new String[] {type, attr, col, coltype, reftable, refcol};
  }

  public String toString() {
    // For example, Doc.author mapped to column author of type integer referencing aom.person(id)
    // prints "Doc.author -> author integer references aom.person(id)"; with no reftable the
    // references part is left out.
    return type + "." + attr + " -> " + col + " " + coltype
        + (reftable == null ? "" : " references " + reftable + "(" + refcol + ")");
  }
}
