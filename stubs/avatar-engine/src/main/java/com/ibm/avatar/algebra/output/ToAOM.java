// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the operator writing results to the
// AOM store.
package com.ibm.avatar.algebra.output;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.algebra.util.AOMBackendAdaptor;

public class ToAOM extends PullOperator {
  public ToAOM(PullOperator child, AOMBackendAdaptor be, boolean persistSpanText) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
