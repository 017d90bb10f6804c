// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a scan over the annotations of the
// AOM store.
package com.ibm.avatar.algebra.scan;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.algebra.util.AOMBackendAdaptor;

public class AOMAnnotScan extends PullOperator {
  public AOMAnnotScan(AOMBackendAdaptor be, String typeName, PullOperator docscan) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
