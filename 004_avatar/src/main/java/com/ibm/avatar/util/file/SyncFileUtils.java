/*
 * Static helpers that read and write small status and progress files. Each method is synchronized
 * on the class, so calls within one JVM do not interleave. I/O errors are caught and printed
 * rather than thrown.
 */
package com.ibm.avatar.util.file;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class SyncFileUtils {

  /**
   * Returns the integer on the first line, or -1 if the file cannot be read; an empty or
   * non-numeric line throws an uncaught NumberFormatException.
   */
  public synchronized static int readStatusFile(String statusFile) {
    FileReader indexReader = null;
    int status = -1;
    try {
      BufferedReader in = new BufferedReader(new FileReader(statusFile));
      String result = in.readLine();
      status = Integer.parseInt(result);
      in.close();
    } catch (IOException e) {
      System.err.println("Error reading status for collection reader");
    }
    return status;
  }

  public synchronized static void setProgressInfo(String file, int numDocs, int numAnnots,
      boolean inProgress, boolean truncated, HashMap typeCount) {
    FileWriter indexWriter = null;

    try {
      indexWriter = new FileWriter(file);
      // Writes one comma-separated line: document count, annotation count, the two flags, then a
      // name,count pair per typeCount entry, for example 10,42,true,false,Person,5.
      indexWriter.write(
          numDocs + "," + numAnnots + "," + (inProgress ? "true" : "false") + "," + truncated);
      Iterator iter = typeCount.keySet().iterator();
      while (iter.hasNext()) {
        String typeName = (String) iter.next();
        Integer val = (Integer) typeCount.get(typeName);
        indexWriter.write("," + typeName + "," + val);
      }
      indexWriter.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  public synchronized static void setStatus(String statusFile, int option) {
    FileWriter writer = null;
    String result = null;
    try {
      writer = new FileWriter(statusFile);
      writer.write(option + "\n");
      writer.close();
    } catch (IOException e) {
      System.err.println("Error writing status to stop annotator" + statusFile);
    }
  }

  public synchronized static String getProgress(String progressFile) {
    BufferedReader in = null;
    String result = null;
    try {
      in = new BufferedReader(new FileReader(progressFile));
      // Only the first line is returned; the result is null for an empty file or on I/O failure.
      result = in.readLine();
      in.close();
      return result;
    } catch (IOException e) {
      return null;
    }
  }
}
