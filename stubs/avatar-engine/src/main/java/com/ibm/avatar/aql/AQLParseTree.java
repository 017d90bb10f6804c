// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the parse tree of an AQL file.
package com.ibm.avatar.aql;

import java.util.ArrayList;

public class AQLParseTree {
  public ArrayList<Node> getTopLevelNodes() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
