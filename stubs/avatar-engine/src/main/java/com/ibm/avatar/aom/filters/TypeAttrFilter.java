// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the filter of types and attributes to
// skip, read from a skip file.
package com.ibm.avatar.aom.filters;

import java.util.logging.Logger;

public class TypeAttrFilter {
  public TypeAttrFilter(Logger logger) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public void processSkipFile(String skipFileName) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
