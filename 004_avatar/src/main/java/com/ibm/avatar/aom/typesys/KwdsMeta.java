/*
 * Pairs a type name with its keyword array; toString prints, say, "Doc: a, b".
 */
package com.ibm.avatar.aom.typesys;

/**
 * Keywords of one type.
 */
public class KwdsMeta {
  private String type;
  private String[] kwds;

  public KwdsMeta(String type, String[] kwds) {
    this.type = type;
    this.kwds = kwds;
  }

  public String type() {
    return type;
  }

  public String[] kwds() {
    return kwds;
  }

  public String toString() {
    return type + ": " + String.join(", ", kwds);
  }
}
