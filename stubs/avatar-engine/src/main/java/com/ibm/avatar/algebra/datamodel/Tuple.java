// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a tuple of the operator graph.
package com.ibm.avatar.algebra.datamodel;

import com.ibm.avatar.aom.ingester.AOMObjectID;

public class Tuple {
  public AOMObjectID getOid() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public int getWidth() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
