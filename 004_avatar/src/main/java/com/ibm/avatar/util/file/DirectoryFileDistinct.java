package com.ibm.avatar.util.file;

import java.io.File;
import java.io.IOException;

public class DirectoryFileDistinct {

  private FileDistinct _fd;
  private final String suffix = ".tmp";
  private final String suffixRegexp = "\\.tmp";

  public DirectoryFileDistinct() {
    _fd = new FileDistinct();
  }

  /**
   * Recovery runs first, so that .tmp files left by an interrupted run are restored before the new
   * pass; otherwise they would be deduplicated as data into ".tmp.tmp" files.
   */
  public void makeFileDistinct(String dir) throws IOException {
    File directory = new File(dir);
    recoverDir(directory);
    makeFileDistinct(directory);
  }

  /*
   * To recover from an interrupted run, look for leftover temp files and move each one to its
   * missing source file, or drop it if the source file exists
   */
  private boolean recoverDir(File file) throws IOException {
    if (file.isDirectory()) {
      String[] children = file.list();
      for (int i = 0; i < children.length; i++) {
        boolean success = recoverDir(new File(file, children[i]));
        if (!success) {
          return false;
        }
      }
      return true;
    }
    // recover single file if needed
    String fName = file.getAbsolutePath();
    if (fName.endsWith(suffix)) {
      recoverFile(file);
    }
    return true;
  }

  private void recoverFile(File file) throws IOException {
    System.out.println("recovering " + file.getName());
    String fileName = file.getAbsolutePath();
    fileName = fileName.replaceAll(suffixRegexp, "");
    File sourceFile = new File(fileName);
    // An existing source is still intact, so the leftover temp file is discarded instead of moved
    // over it; otherwise the temp file takes the source's name.
    if (sourceFile.exists()) {
      file.delete();
      return;
    }
    if (!file.renameTo(sourceFile)) {
      throw new IOException("could not rename " + file.getAbsolutePath() + " to " + fileName);
    }
    file.delete();
  }

  public boolean makeFileDistinct(File directory) throws IOException {
    if (directory.isDirectory()) {
      String[] children = directory.list();
      for (int i = 0; i < children.length; i++) {
        boolean success = makeFileDistinct(new File(directory, children[i]));
        if (!success) {
          return false;
        }
      }
      return true;
    }

    // handle single file
    String fName = directory.getAbsolutePath();
    // Each regular file is rewritten through a sibling file with its name plus ".tmp".
    _fd.makeDistinct(fName, fName + suffix);
    return true;
  }

  public static void main(String[] args) throws IOException {
    long starttime = System.currentTimeMillis();
    DirectoryFileDistinct dfd = new DirectoryFileDistinct();
    // args[0] is the root directory, and the elapsed time is printed in milliseconds.
    dfd.makeFileDistinct(args[0]);
    long endtime = System.currentTimeMillis();
    System.out.println("time taken " + (endtime - starttime));
  }

}
