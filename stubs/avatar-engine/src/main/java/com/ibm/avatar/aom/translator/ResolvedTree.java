// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): a query resolved against the type
// system.
package com.ibm.avatar.aom.translator;

public class ResolvedTree {
  private ResolvedTree() {
  }

  public String genSQL() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
