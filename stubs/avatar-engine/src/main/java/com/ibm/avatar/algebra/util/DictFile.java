// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a dictionary file of the dictionary
// engine.
package com.ibm.avatar.algebra.util;

public class DictFile {
  public String getName() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public Iterable<String> getEntries() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
