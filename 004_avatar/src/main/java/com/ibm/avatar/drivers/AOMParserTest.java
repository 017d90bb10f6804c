/*
 * Parses one AOM query and prints the resulting QueryNode. The query comes either from a file
 * named by the first non-option argument or from the -q string, and parse errors propagate out of
 * main.
 */
package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.parse.AOMParser;
import com.ibm.avatar.aom.syntax.QueryNode;

import gnu.getopt.Getopt;

/**
 * This is a test driver for the AOMParser utility.
 * 
 */
public class AOMParserTest {
  private static String usage =
      "\nUsage: java com.ibm.avatar.aomparser.AOMParser " + " [options] [query file]\n"
          + "Options:\n" + "\t -h          print this usage string\n"
          + "\t -q <string> (optional) query string\n"
          + "Either the name of a file containing a query or the query "
          + "string itself (using the -q option) must be provided.\n" + "";

  public static void main(String[] args) throws Exception {
    String queryFileName = null;
    String queryString = null;
    Getopt optProcessor = new Getopt("", args, "hq:");
    // With Getopt's own messages switched off, an unknown option shows up only as the '?' case
    // below.
    optProcessor.setOpterr(false);
    int choice;
    while ((choice = optProcessor.getopt()) != -1) {
      switch (choice) {
        // No break is needed after this exit, since System.exit does not return.
        case 'h':
          System.out.println(usage);
          System.exit(0);
        case 'q':
          queryString = optProcessor.getOptarg();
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
    int optionEnd = optProcessor.getOptind();
    if (optionEnd < args.length) {
      // Only the first argument after the options is used; any later ones are ignored.
      queryFileName = args[optProcessor.getOptind()];
    }
    // Exactly one source is allowed: for example "-q 'select ...' q.aom" sets both and is
    // rejected, as is a call that gives neither.
    if ((queryFileName == null && queryString == null)
        || (queryFileName != null && queryString != null)) {
      System.out.println(usage);
      System.exit(-1);
    }
    // Parse the query.
    AOMParser parser = new AOMParser();
    QueryNode qt;
    if (queryFileName != null) {
      qt = parser.parseFile(queryFileName);
    } else {
      qt = parser.parse(queryString);
    }

    System.out.println("Query parsed correctly.");
    System.out.println(qt);
  }
}
