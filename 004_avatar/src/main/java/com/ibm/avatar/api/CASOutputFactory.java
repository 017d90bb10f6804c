/*
 * Creates one ToCAS output operator per plan output, each sharing the single wrapper given at
 * construction.
 */
package com.ibm.avatar.api;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.algebra.output.ToCAS;
import com.ibm.avatar.algebra.util.OutputFactory;

/**
 * Factory class for making output operators for the AQL-on-UIMA wrapper.
 *
 */
public class CASOutputFactory extends OutputFactory {

  private AQLUIMAWrapper cb;

  public CASOutputFactory(AQLUIMAWrapper cb) {
    this.cb = cb;
  }

  @Override
  public PullOperator makeOpInternal(PullOperator child, String nameStr) throws Exception {
    // Argument order differs from this method's: wrapper first, then output name, then child.
    return new ToCAS(cb, nameStr, child);
  }

}
