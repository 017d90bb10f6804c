// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the enumerator of a type's attribute
// paths.
package com.ibm.avatar.aom.typesys;

import com.ibm.avatar.aom.filters.TypeAttrFilter;
import com.ibm.avatar.aom.syntax.PathList;
import com.ibm.avatar.exceptions.MetaNoMatchException;
import com.ibm.avatar.util.exceptions.InvalidPathException;

/**
 * The constructor, the setters and enumeratePaths all throw UnsupportedOperationException in this
 * stub, so no attribute paths are produced.
 */
public class PathEnumerator {
  public PathEnumerator() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public void setFilter(TypeAttrFilter filter) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public void setMaxPathLength(int maxLength) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public PathList enumeratePaths(Type type, boolean onlyAtomic)
      throws InvalidPathException, MetaNoMatchException {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
