// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a scan over the documents of the AOM
// store.
package com.ibm.avatar.algebra.scan;

import com.ibm.avatar.algebra.util.AOMBackendAdaptor;
import com.ibm.avatar.exceptions.MetaNoMatchException;

public class AOMDocScan extends DocScan {
  public AOMDocScan(AOMBackendAdaptor be, String docTypeName) throws MetaNoMatchException {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
