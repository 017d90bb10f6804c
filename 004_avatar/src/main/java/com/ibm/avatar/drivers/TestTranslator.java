package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.parse.AOMParser;
import com.ibm.avatar.aom.syntax.QueryNode;
import com.ibm.avatar.aom.translator.ResolvedTree;
import com.ibm.avatar.aom.translator.Translator;
import com.ibm.avatar.util.FSPathResolver;
import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.logging.MyLogger;

import gnu.getopt.Getopt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Test queries that run on an AOM.
 * 
 * 
 */
public class TestTranslator {
  private static String usage = "\nUsage: java com.ibm.avatar.drivers.TestTranslator <options>\n"
      + "Options:\n" + "\t -h                  print this usage string\n"
      + "\t -c < file>           connection configuration file\n"
      + "\t -l < file>           (optional) log status messages to < file>\n"
      + "\t -v <int>            (optional) log verbosity level is set to <int>\n\n"
      + "If the -l option is not used, log messages will be sent to standard error.\n"
      + "The default log verbosity level is set to 2. Valid values range from 0 (no logging) to "
      + "4(complete logging).\n\n";

  // Information about the configuration file used for the test
  private String connFile = null;

  // Logging information
  private String logFile = null;
  /**
   * Without -v this stays 0, which setup maps to Level.OFF.
   */
  private int logLevel;

  // Objects needed to run the tests
  private AOMParser parser;
  /**
   * Built once in setup and reused for every query read from stdin.
   */
  private Translator translator;
  private Logger logger;
  /** Where results are printed. */
  private PrintStream out;

  // Array of queries to test
  private String[] queries = null;

  /**
   * Process arguments from the command line, performing sanity checks and setting instance
   * variables.
   * 
   * @throws UnsupportedEncodingException
   */
  private void process_cmdline(String[] args)
      throws NumberFormatException, UnsupportedEncodingException {
    System.out.println(
        "TestTranslator.process_cmdline: args = " + args);
    /*
     * Create a Getopt object with the appropriate valid options for the program
     */
    Getopt opt = new Getopt("", args, "hc:l:v:");
    // With error printing off, unknown options and options missing their argument come back only
    // as '?'.
    opt.setOpterr(false);
    int choice;

    /*
     * Extract the options specified using the switch cases
     */
    while ((choice = opt.getopt()) != -1)
      switch (choice) {
        /*
         * ----- Input Options -----
         */
        case 'c': {
          connFile = opt.getOptarg();
          break;
        }

        /*
         * ----- Error Handling -----
         */
        case 'h': {
          System.out.println(usage);
          // System.exit does not return, so control never falls into the 'l' case.
          System.exit(0);
        }
        case 'l': {
          logFile = opt.getOptarg();
          break;
        }
        case 'v': {
          logLevel = Integer.parseInt(opt.getOptarg());
          break;
        }
        case '?': {
          System.out.println("\nERROR: Unknown command line argument\n");
          System.out.println(usage);
          System.exit(-1);
          break;
        }
      }

    /*
     * Sanity check arguments.
     */
    if (null == connFile) {
      System.out.println("\nERROR: Need to provide a connection file using -c.\n");
      System.out.println(usage);
      System.exit(-1);
    }

    // Resolve all file paths provided by the user
    connFile = FSPathResolver.resolveCfgPath(connFile);
    // This call is made even when -l was not given, in which case logFile is still null here.
    logFile = FSPathResolver.resolveLogPath(logFile);
  }

  /**
   * Create a Logger object that will be used by the rest of the test program.
   * 
   * @throws IOException
   * 
   */
  void setup() throws Exception {
    System.out.println("TestTranslator.setup");

    // Setup up logging, processing options provided by the user.
    Level level = Level.WARNING; // Default value.
    // Maps verbosity 0 to 4 onto logging levels; any other value keeps the WARNING default.
    switch (logLevel) {
      case 0:
        level = Level.OFF;
        break;
      case 1:
        level = Level.SEVERE;
        break;
      case 2:
        level = Level.WARNING;
        break;
      case 3:
        level = Level.CONFIG;
        break;
      case 4:
        level = Level.ALL;
        break;
    }

    MyLogger.setLevel(level);
    logger = MyLogger.getLogger("com.ibm.avatar", "avatar");
    logger.setLevel(level);

    logger.logp(Level.INFO, "TestTranslator", "setup", "Setup config manager ");

    logger.logp(Level.INFO, "TestTranslator", "setup", "Setup up parser ");
    // Setup up parser
    parser = new AOMParser();

    logger.logp(Level.INFO, "TestTranslator", "setup", "Setup up translator ");
    // Setup up translator
    translator = new Translator(new ConnectionInfo(connFile), logger);

    logger.logp(Level.INFO, "TestTranslator", "setup", "Setup up output ");
    // Setup up out
    out = System.out;
  }

  /**
   * Collect queries from stdin stream.
   */
  static String[] read_queries_stdin() throws Exception {
    System.out.println("TestTranslator.read_queries_stdin");

    // Reads until end of input, so every query is collected before any is translated.
    BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));

    ArrayList queries = new ArrayList();
    String line, query = "";
    String[] statements;

    // A ';' ends a query. The space added to each line matters: "a;" alone splits to ["a"] with
    // one element, while "a; " splits to ["a", " "], so the query is recorded.
    Pattern delim = Pattern.compile(";");
    while ((line = stdin.readLine()) != null) {
      statements = delim.split(line + " ");
      int length = statements.length;
      // Text with no ';' is added to the pending query; its trailing added space keeps words from
      // consecutive lines apart.
      query += statements[0];
      for (int i = 1; i < length; i++) {
        queries.add(query);
        System.out.println(
            "TestTranslator.read_queries_stdin: query = " + query);
        // Whatever follows the ';' starts the next query.
        query = statements[i];
      }
    }

    // Only queries ended by a ';' are returned; trailing text without one is left out.
    return (String[]) queries.toArray(new String[] {});
  }

  /**
   * Test a list of query provided by the user.
   * 
   * @throws Exception
   */
  void test_queries(String[] queries) throws Exception {
    logger.logp(Level.INFO, "TestTranslator", "test_query", "number of queries = "
        + queries.length);

    for (int i = 0; i < queries.length; i++) {
      String query = queries[i];

      logger.logp(Level.INFO, "TestTranslator", "test_query", "query = \n"
          + query);

      // Parse query into query tree node
      QueryNode qn = parser.parse(query);
      logger.logp(Level.INFO, "TestTranslator", "test_query", "query_tree = \n"
          + qn);

      // Translate query tree node into resolved tree
      ResolvedTree rt = translator.translate(qn);
      logger.logp(Level.INFO, "TestTranslator", "test_query", "resolved_tree = \n"
          + rt);

      // The following is not needed for just translation
      // Generate SQL for resolved tree node
      String sql = rt.genSQL();
      logger.logp(Level.INFO, "TestTranslator", "test_query", "sql = \n"
          + sql);
    }
  }

  /**
   * Main method; calls the other methods in the class
   * 
   * @param args Command line arguments
   * 
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    System.out.println("TestTranslator");
    TestTranslator test = new TestTranslator();
    test.process_cmdline(args);
    test.setup();
    // stdin is read only after setup, so all queries must be present at end of input before
    // translation begins.
    String[] queries = read_queries_stdin();
    System.out.println("-------");
    test.test_queries(queries);
  }
}
