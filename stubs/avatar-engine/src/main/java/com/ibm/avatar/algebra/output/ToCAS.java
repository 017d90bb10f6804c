// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the operator writing results into a
// UIMA CAS.
package com.ibm.avatar.algebra.output;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.api.AQLUIMAWrapper;

public class ToCAS extends PullOperator {
  public ToCAS(AQLUIMAWrapper cb, String nameStr, PullOperator child) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
