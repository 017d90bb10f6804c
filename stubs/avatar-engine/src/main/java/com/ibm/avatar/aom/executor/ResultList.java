// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the result rows of an executed query.
package com.ibm.avatar.aom.executor;

import java.io.PrintStream;

/**
 * It cannot be built from outside, and each method throws UnsupportedOperationException in this
 * stub, so no rows or columns come back.
 */
public class ResultList {
  private ResultList() {
  }

  public String[] getColumnNames() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public int getColumnCount() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public boolean isNavigable(int col) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public boolean next() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public String getString(int col) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public void printResults(PrintStream out) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public void close() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
