package com.ibm.avatar.api;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.algebra.output.Passthru;
import com.ibm.avatar.algebra.util.OutputFactory;

/**
 * Class designed to disable all output when collecting tuples directly via
 * {@link OperatorGraphRunner#getResults(String)}
 *
 */
class DisableOutputFactory extends OutputFactory {

  @Override
  public PullOperator makeOpInternal(PullOperator child, String nameStr) throws Exception {
    // Each output becomes a pass-through of its child, so nothing is written and the tuples can
    // still be collected through getResults.
    return new Passthru(child);
  }
}
