// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the include path of the AQL parser,
// a list of folders.
package com.ibm.avatar.algebra.util;

import java.io.File;
import java.util.ArrayList;

public class SearchPath {
  private final ArrayList<File> entries = new ArrayList<File>();

  public SearchPath(String pathStr) {
    for (String p : pathStr.split(";")) {
      entries.add(new File(p));
    }
  }

  public void addEntry(File dir) {
    entries.add(dir);
  }
}
