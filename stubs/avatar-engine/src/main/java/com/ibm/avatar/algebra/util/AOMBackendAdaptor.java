// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the adaptor between its operators and
// the AOM store.
package com.ibm.avatar.algebra.util;

import com.ibm.avatar.aom.ingester.DocumentIngester;

/**
 * The constructor of this stub ignores dir and dbName and succeeds, but isOpen and every other
 * method throw UnsupportedOperationException.
 */
public class AOMBackendAdaptor {
  public AOMBackendAdaptor(String dir, String dbName) {
  }

  public boolean isOpen() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void open() throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void close() throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void wipe() throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void wipeAllButDocs() throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public DocumentIngester createDocIngester() throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
