// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): a type of the type system.
package com.ibm.avatar.aom.typesys;

import com.ibm.avatar.util.string.StringList;

public class Type {
  Type() {
  }

  public String getName() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public Type getSuperType() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public StringList getKWords() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public HilitMeta get_hilit() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public AttributeList getAttributes(boolean inherited) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
