/*
 * Rewrites a text file so that each distinct line appears once. Lines are normalized, stored as
 * HashMap keys, written to a temp file, and the temp file then replaces the source. makeDistinct
 * runs these steps in order on shared fields, so one instance handles one file at a time.
 */
package com.ibm.avatar.util.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Change a file such that it only contain distinct tuples
 * 
 */


public class FileDistinct {
  private HashMap _entries = new HashMap();
  private String _sourceFN;
  private String _tempFN;

  public void makeDistinct(String source, String tempFile) throws IOException {
    initialize(source, tempFile);
    readEntries();
    writeUniqueEntries();
    rename();
    _entries.clear();
  }

  private void initialize(String source, String tempFile) {
    _entries.clear();
    _sourceFN = source;
    _tempFN = tempFile;
  }

  private void readEntries() throws IOException {
    Reader fr = new FileReader(_sourceFN);
    BufferedReader br = new BufferedReader(fr);
    String line;
    while ((line = br.readLine()) != null) {
      // Normalizing before insertion makes lines that differ only in spacing count as duplicates;
      // for example, "a  b " and "a b" both become "a b".
      String currEntry = line.replaceAll("\\s+", " ");
      currEntry = currEntry.trim();
      _entries.put(currEntry, null);
    }
    fr.close();
    br.close();
  }

  private void writeUniqueEntries() throws IOException {
    FileWriter writer = new FileWriter(_tempFN, false);
    // HashMap key order is unspecified, so the output line order need not match the input.
    Iterator entries = _entries.keySet().iterator();
    while (entries.hasNext()) {
      String currEntry = (String) entries.next();
      writer.write(currEntry + "\n");
    }
    writer.close();
  }

  private void rename() throws IOException {
    File tempFile = new File(_tempFN);
    File sourceFile = new File(_sourceFN);
    // The source is deleted before the rename, so if renameTo then fails only the temp file holds
    // the content.
    sourceFile.delete();
    if (!tempFile.renameTo(sourceFile)) {
      throw new IOException("Could not rename " + _tempFN + " to " + _sourceFN);
    }
    tempFile.delete();
  }

  public static void main(String[] args) throws IOException {
    FileDistinct fd = new FileDistinct();
    fd.makeDistinct(args[0], args[1]);
  }

}
