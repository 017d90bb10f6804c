// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the operator writing results as HTML.
package com.ibm.avatar.algebra.output;

import com.ibm.avatar.algebra.base.PullOperator;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.OutputStreamWriter;

/**
 * All three constructors of this stub throw UnsupportedOperationException, so no HTML operator
 * exists and nothing is written.
 */
public class ToHTML extends PullOperator {
  public ToHTML(File outfile, PullOperator child) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public ToHTML(OutputStreamWriter stream, String nameStr, PullOperator child) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public ToHTML(CharArrayWriter snipOut, CharArrayWriter wholeDocOut, CharArrayWriter docIdOut,
      String nameStr, PullOperator child) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setGenerateTables(boolean generateTables) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
