// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the attributes of a type.
package com.ibm.avatar.aom.typesys;

public class AttributeList {
  private AttributeList() {
  }

  public String toFullString() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
