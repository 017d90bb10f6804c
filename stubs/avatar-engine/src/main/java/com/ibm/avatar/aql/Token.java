// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a token of the AQL parser.
package com.ibm.avatar.aql;

public class Token {
  public String image;

  public String toLocationStr() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
