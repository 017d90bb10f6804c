/*
 * Creates a ToHTML operator for each plan output that writes into three caller-supplied in-memory
 * character buffers instead of files. Every operator this factory makes gets the same three
 * writers and table flag, so all outputs append to shared buffers.
 */
package com.ibm.avatar.api;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.algebra.output.ToHTML;
import com.ibm.avatar.algebra.util.OutputFactory;

import java.io.CharArrayWriter;

/**
 * Factory class for creating output operators for the AQL-on-HTML wrapper.
 *
 */
public class HTMLElementTextOutputFactory extends OutputFactory {
  private CharArrayWriter snipOut = null;

  private CharArrayWriter wholeDocOut = null;

  private CharArrayWriter docIdOut = null;

  /** Flag to determine if output tables should be printed. */
  private boolean generateTables = false;

  public HTMLElementTextOutputFactory(CharArrayWriter snipOut, CharArrayWriter wholeDocOut,
      CharArrayWriter docIdOut, boolean generateTables) {
    this.snipOut = snipOut;
    this.wholeDocOut = wholeDocOut;
    this.docIdOut = docIdOut;
    this.generateTables = generateTables;
  }

  @Override
  public PullOperator makeOpInternal(PullOperator child, String nameStr) throws Exception {
    ToHTML ret = new ToHTML(snipOut, wholeDocOut, docIdOut, nameStr, child);
    // Table generation is set after construction, since this ToHTML constructor takes no such
    // flag.
    ret.setGenerateTables(generateTables);
    return ret;
  }

}
