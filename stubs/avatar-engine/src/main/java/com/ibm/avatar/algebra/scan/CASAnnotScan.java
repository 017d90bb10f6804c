// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a scan over the annotations of a UIMA
// CAS.
package com.ibm.avatar.algebra.scan;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.api.AQLUIMAWrapper;

public class CASAnnotScan extends PullOperator {
  public CASAnnotScan(AQLUIMAWrapper cb, String typeName, PullOperator docscan) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
