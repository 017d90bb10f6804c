/*
 * Loads collection properties and connects to the collection's database. That connection and a
 * logger are passed to AOMTypeMetadataUpdater, which applies type keywords from the -t file and
 * highlight data from the -H file. Either file, both or neither may be given, and each step runs
 * independently.
 */
package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.Collection;
import com.ibm.avatar.aom.storagemapping.AOMTypeMetadataUpdater;
import com.ibm.avatar.util.logging.MyLogger;
import com.ibm.avatar.util.properties.ExtendedProperties;

import gnu.getopt.Getopt;

import java.io.IOException;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manual test driver for AOMTypeMetadataUpdater class
 */
public class AOMTypeMetadataUpdaterTest {

  public static void main(String[] args) throws Exception {

    // -c, -t and -H take an argument; -h prints usage and exits.
    Getopt optProcessor = new Getopt("", args, "c:t:hH:");
    optProcessor.setOpterr(false);
    String collectionFile = null;
    String typesKeywordsFile = null;
    String typesHilitFile = null;
    String usage = "\nUsage: java com.ibm.avatar.newaom.storagemapping.AOMTypeMetadataUpdater" +
        " [options] \n" + "Options:\n"
        + "\t -h                       print this usage string\n"
        + "\t -c [collection file]     path to collection file\n"
        + "\t -t [type keywords file]  list of types, one per line, along with list of keywords\n"
        + " \t -H [type hilit file]     list of types, one per line, along with hilit information\n ";
    int choice;
    while ((choice = optProcessor.getopt()) != -1) {
      switch (choice) {
        case 'h':
          System.out.println(usage);
          System.exit(0);
        case 'c':
          collectionFile = optProcessor.getOptarg();
          break;
        case 't':
          typesKeywordsFile = optProcessor.getOptarg();
          break;
        case 'H':
          typesHilitFile = optProcessor.getOptarg();
          break;
        case '?':
          System.out.println("ERROR: Unknown command line argument\n");
          System.out.println(usage);
          System.exit(-1);
          break;
        default:
          break;
      }
    }

    // Failures loading the properties or connecting are not caught, so they end main with the
    // exception.
    ExtendedProperties collectionProps = new ExtendedProperties(collectionFile);
    Collection coll = new Collection(collectionProps, Logger.getAnonymousLogger());
    // The connection is opened here, before getDBConnection fetches it for the updater.
    coll.dbConnect();
    Connection conn = coll.getDBConnection();

    // Setup debugging output.
    Level level = Level.INFO;
    MyLogger.setLevel(level);
    Logger logger = null;
    try {
      logger = MyLogger.getLogger("com.ibm.avatar", "avatar");
    } catch (Exception e) {
      e.printStackTrace();
    }

    AOMTypeMetadataUpdater aomupdater = new AOMTypeMetadataUpdater(conn, logger);
    // Add keywords if file provided
    if (typesKeywordsFile != null) {
      try {
        // A read failure here is printed and does not stop the highlight step below.
        aomupdater.addKwds(typesKeywordsFile);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Add/Update hilit if file provided
    if (typesHilitFile != null) {
      try {
        // Runs after the keyword step when both files are given. Its I/O errors are printed, and
        // main then ends normally.
        aomupdater.addHilit(typesHilitFile);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
