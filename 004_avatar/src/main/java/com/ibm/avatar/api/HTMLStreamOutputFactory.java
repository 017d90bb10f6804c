package com.ibm.avatar.api;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.algebra.output.ToHTML;
import com.ibm.avatar.algebra.util.OutputFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Factory class to generate HTML output writer operators for output to an OutputStream.
 *
 */
public class HTMLStreamOutputFactory extends OutputFactory {
  /**
   * Output stream that results get sent to.
   */
  private OutputStreamWriter stream = null;

  /**
   * Make sure we don't create more than one output.
   */
  private boolean haveGeneratedOutput = false;

  public HTMLStreamOutputFactory(OutputStreamWriter stream) {
    this.stream = stream;
  }

  @Override
  public PullOperator makeOpInternal(PullOperator child, String nameStr) throws Exception {
    // All outputs would share the one stream, so a second output is refused with IOException. The
    // flag is never reset, so each factory serves a single output.
    if (haveGeneratedOutput) {
      throw new IOException("Can only have one output when "
          + "sending HTML directly to an output stream.");
    }
    haveGeneratedOutput = true;

    return new ToHTML(stream, nameStr, child);
  }

}
