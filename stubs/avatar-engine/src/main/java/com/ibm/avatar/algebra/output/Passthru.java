// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the operator passing its input on.
package com.ibm.avatar.algebra.output;

import com.ibm.avatar.algebra.base.PullOperator;

public class Passthru extends PullOperator {
  public Passthru(PullOperator child) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
