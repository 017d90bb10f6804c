/*
 * Reads the collection file named on the command line and asks the Collection parsed from it to
 * initialize the AOM repository. Each failure gets its own exit status: 1 for a wrong argument
 * count or a file that cannot be opened, 2 for a read error and 3 for an initialization error.
 */
package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.Collection;
import com.ibm.avatar.util.FSPathResolver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * Initializes the AOM repository as described by a collection file.
 * 
 */
public class AOMInit {

  /** @param args collection_file */
  public static void main(String[] args) {
    String usage = "Usage: AOMInit collection_file";
    if (args.length != 1) {
      System.out.println(usage);
      System.exit(1);
    }
    // The argument is passed through FSPathResolver.resolveCfgPath first, so the resolved path is
    // the one opened and shown in messages.
    String collection_filename = FSPathResolver.resolveCfgPath(args[0]);

    // CHECK A: Read in collection.
    Collection coll = null;
    try {
      coll = new Collection(new FileInputStream(collection_filename), Logger.getAnonymousLogger());
    } catch (FileNotFoundException e) {
      System.out.println("Error accessing collection file: " + collection_filename);
      e.printStackTrace();
      System.exit(1);
    } catch (IOException e) {
      System.out.println("Error reading collection file: " + collection_filename);
      e.printStackTrace();
      System.exit(2);
    }

    System.out.println();
    System.out.println("Initializing AOM repository according to " + collection_filename);

    // CHECK B: Initialize AOM
    try {
      // coll is non-null here because every catch above ends in System.exit.
      coll.initAOM();
      System.out.println("Re-initialized AOM");
    } catch (Exception e) {
      System.out.println("Error initialization AOM");
      e.printStackTrace();
      System.exit(3);
    }
  }

}
