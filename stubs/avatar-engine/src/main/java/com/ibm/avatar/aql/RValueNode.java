// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a value in the AQL parse tree.
package com.ibm.avatar.aql;

import com.ibm.avatar.aql.catalog.Catalog;
import java.util.ArrayList;

public abstract class RValueNode extends Node {
  protected RValueNode(String typeName, Catalog catalog) {
  }

  public ArrayList<String> getReferencedCols() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
