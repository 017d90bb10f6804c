// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): a list of types.
package com.ibm.avatar.aom.typesys;

import java.util.Iterator;

public class TypeList {
  private TypeList() {
  }

  public int size() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public Type getType(int i) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public Iterator<Type> iterator() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
