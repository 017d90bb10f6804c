// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the packager that folds an AQL file's
// dictionaries into it.
package com.ibm.avatar.algebra.util;

import java.io.File;

public class AQLPackager {
  public AQLPackager(File aqlFile, File dictRoot, String dictPrefix, String encoding) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public String getAql() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
