// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a scan over a database dump file of
// documents.
package com.ibm.avatar.algebra.scan;

public class DBDumpFileScan extends DocScan {
  public DBDumpFileScan(String dumpFileName) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
