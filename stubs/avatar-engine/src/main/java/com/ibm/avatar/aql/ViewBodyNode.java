// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the body of a view in the AQL parse
// tree.
package com.ibm.avatar.aql;

import java.util.ArrayList;

public abstract class ViewBodyNode extends Node {
  public ArrayList<String> getDeps() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
