/*
 * Builds the output operator for each plan output by wrapping the child in a ToAOM writer. Each
 * writer gets the backend adaptor and span-text flag that were fixed when the factory was
 * constructed.
 */
package com.ibm.avatar.api;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.algebra.output.ToAOM;
import com.ibm.avatar.algebra.util.AOMBackendAdaptor;
import com.ibm.avatar.algebra.util.OutputFactory;

/**
 * Factory class for making output operators for the AQL-on-AOM wrapper.
 *
 */
public class AOMOutputFactory extends OutputFactory {
  private AOMBackendAdaptor be;

  /**
   * Stays false unless the two-argument constructor sets it.
   */
  private boolean persistSpanText = false;

  public AOMOutputFactory(AOMBackendAdaptor be) {
    this.be = be;
  }

  public AOMOutputFactory(AOMBackendAdaptor be, boolean persistSpanText) {
    this.be = be;
    this.persistSpanText = persistSpanText;
  }

  @Override
  public PullOperator makeOpInternal(PullOperator child, String nameStr) throws Exception {
    // The output name is not passed on; only the child, adaptor and flag reach ToAOM.
    return new ToAOM(child, be, persistSpanText);
  }
}
