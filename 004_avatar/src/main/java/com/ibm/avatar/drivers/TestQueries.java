package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.executor.Executor;
import com.ibm.avatar.aom.executor.ResultList;
import com.ibm.avatar.aom.parse.AOMParser;
import com.ibm.avatar.aom.syntax.QueryNode;
import com.ibm.avatar.aom.translator.ResolvedTree;
import com.ibm.avatar.aom.translator.Translator;
import com.ibm.avatar.aom.typesys.TypeSystem;
import com.ibm.avatar.exceptions.MetadataException;
import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.db.DBConnection;
import com.ibm.avatar.util.logging.MyLogger;

import gnu.getopt.Getopt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Test queries that run on an AOM.
 * 
 * 
 */
public class TestQueries {
  private static String usage = "\nUsage: java com.ibm.avatar.drivers.Test <options>\n"
      + "Options:\n"
      + "\t -h                  print this usage string\n"
      + "\t -c < file>           connection configuration file\n"
      + "\t -q <string>         (optional) query using <string>\n"
      + "\t -f < file>           (optional) query using content of < file>\n"
      + "\t -d <dir> -F < file>  (optional) query using content of set of files listed in < file>\n"
      + "                       These are all relative to the given <dir>\n"
      + "\t -r <dir>            (optional) <dir> containing results\n"
      + "\t -l < file>           (optional) log status messages to < file>\n"
      + "\t -v <int>            (optional) log verbosity level is set to <int>\n\n"
      + "Exactly one of -q, -f or (-d and -F) must be provided.\n"
      + "If the -l option is not used, log messages will be sent to standard error.\n"
      + "The default log verbosity level is set to 2. Valid values range from 0 (no logging) to "
      + "4(complete logging).\n\n";

  // Information about the configuration file used for the test
  private String connFile = null;
  // Query string
  private String queryString = null;
  // Name of file containing a query string
  private String queryFile = null;
  // Directory containing the query files
  private String queryDir = null;
  // Name of directory containing results
  private String resultDir = null;
  // Name of file listing the query files
  private String queryFileList = null;

  // Logging information
  private String logFile = null;
  /**
   * Without -v this stays 0, which setup maps to Level.OFF.
   */
  private int logLevel;

  // Objects needed to run the tests
  private AOMParser parser;

  private Logger logger;
  // Where results are printed
  private PrintStream out;

  /**
   * Process arguments from the command line, performing sanity checks and setting instance
   * variables.
   * 
   * @throws NumberFormatException
   * @throws UnsupportedEncodingException
   */
  @SuppressWarnings("all")
  private void process_cmdline(String[] args)
      throws NumberFormatException, UnsupportedEncodingException {
    /*
     * Create a Getopt object with the appropriate valid options for the program
     */
    Getopt opt = new Getopt("", args, "hc:q:f:d:F:r:l:v:");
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
        case 'q': {
          queryString = opt.getOptarg();
          break;
        }
        case 'f': {
          queryFile = opt.getOptarg();
          // fall through
        }
        case 'd': {
          queryDir = opt.getOptarg();
          break;
        }
        case 'F': {
          queryFileList = opt.getOptarg();
          break;
        }
        case 'r': {
          resultDir = opt.getOptarg();
          break;
        }
        /*
         * ----- Configuration options -----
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

    // Only checks that some input was given; when several are, run_queries uses the first of -q,
    // -f and -F in that order.
    if ((null == queryString) && (null == queryFile) && (null == queryFileList)) {
      System.out.println("\nERROR: Need to provide at least one of -q, -f and -F.\n");
      System.out.println(usage);

      System.exit(-1);
    }

  }

  /**
   * Create a Logger object that will be used by the rest of the test program.
   * 
   * @throws IOException
   * 
   */
  void setup() throws Exception {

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

    logger.logp(Level.INFO, "Test", "setup", "Setup up parser ");
    // Setup up parser
    parser = new AOMParser();

    logger.logp(Level.INFO, "Test", "setup", "Setup up output ");
    // Setup up output
    out = System.out;
  }

  /**
   * Test queries as indicated by the user using the command line arguments.
   * 
   * @throws MetadataException
   * @throws AOMParseException
   */
  void run_queries() throws Exception {
    logger.logp(Level.INFO, "Test", "run_queries", "get query tree ");

    if (queryString != null) {
      logger.logp(Level.INFO, "Test", "run_queries", "got query string");
      // Get the query tree, ...
      QueryNode qn = parser.parse(queryString);
      // test the query
      run_query(qn);
    } else if (queryFile != null) {
      logger.logp(Level.INFO, "Test", "run_queries",
          "got query file: " + queryFile);

      // Get the query tree, ...
      QueryNode qn = parser.parseFile(queryFile);
      // test the query
      run_query(qn);
    } else if (queryFileList != null) {
      logger.logp(Level.INFO, "Test", "run_queries",
          "got query file list: " + queryFileList);

      // -d is checked here rather than in process_cmdline because only the -F input needs it.
      if (queryDir == null) {
        System.out.println("\nERROR: -d must be provided together with -F.\n");
        System.out.println(usage);
        System.exit(-1);
      }

      // make sure result directory exists
      if (resultDir != null) {
        // The result directory and any missing parents are created before any query runs; a failed
        // mkdirs aborts with IOException.
        File resdir = new File(resultDir);
        boolean exists = resdir.exists();
        if (!exists) {
          boolean success = resdir.mkdirs();
          if (!success) {
            throw new IOException("Failed to create resdir " + resultDir);
          }
        }
      }

      // execute each query
      BufferedReader br =
          new BufferedReader(new FileReader(new File(queryDir, queryFileList)));
      // Each line is one file name relative to queryDir, and its result goes to the same name
      // under resultDir. Example: -d q -F list.txt -r out with line a.aom reads q/a.aom and writes
      // out/a.aom.
      String line;
      while ((line = br.readLine()) != null) {

        System.out.println(
            "\n---------------------------------------------------");
        System.out.println("Execute query in file: " + line);

        File file = new File(queryDir, line);

        // Get the query tree, ...
        QueryNode qn = parser.parseFile(file);

        // set-up up output to result file
        if (resultDir != null) {
          file = new File(resultDir, line);
          // printResults writes to the out field, so it is repointed to this query's result file
          // before run_query.
          out = new PrintStream(new FileOutputStream(file));
        } else {
          out = System.out;
        }

        // test the query
        run_query(qn);
      }

      System.out.println("Written results to: " + resultDir);
    }

  }

  /**
   * Builds a new ConnectionInfo and TypeSystem on every call, so each query gets its own executor.
   */
  private Executor get_exec() throws Exception {
    ConnectionInfo cInfo = new ConnectionInfo(connFile);
    TypeSystem typeSys = new TypeSystem(DBConnection.getConnection(cInfo), logger);
    return new Executor(typeSys);
  }

  /**
   * A new Translator is built for every query from the connection file.
   */
  private ResolvedTree resolve(QueryNode qn) throws Exception {
    return new Translator(new ConnectionInfo(connFile), logger).translate(qn);
  }

  /**
   * Test an individual queries
   * 
   * @throws MetadataException
   */
  void run_query(QueryNode qn) throws Exception {
    logger.logp(Level.INFO, "Test", "run_query", "aom query = "
        + qn);

    // Get the resolved tree, ...
    ResolvedTree rt = resolve(qn);
    logger.logp(Level.INFO, "Test", "run_query", "translated = \n"
        + rt);

    // ... the executor ...
    Executor exec = get_exec();

    // The SQL is generated here only for logging; execute receives the resolved tree.
    String sql = rt.genSQL();
    logger.logp(Level.INFO, "Test", "run_query", "generated sql = \n"
        + sql);

    // ... and the result
    ResultList ro = exec.execute(rt);
    logger.logp(Level.INFO, "Test", "run_query", "got result object = \n"
        + ro);

    printResults(ro);

  }

  /**
   * Print out the result of the query
   * 
   * @throws SQLException
   */
  private void printResults(ResultList ro) throws SQLException, MetadataException {
    out.println("\n\nResult set headings....................\n");
    // Headings are indexed from 0 to getColumnCount() - 1, so getColumnNames must return at least
    // that many entries.
    String[] headings = ro.getColumnNames();
    for (int i = 0; i < ro.getColumnCount(); i++) {
      out.println("Heading[" + i + "]: " + headings[i]);
      out.println("Navigable[" + i + "]: " + ro.isNavigable(i));
    }

    out.println("\n\nResult tuples............................\n");
    int tupleCount = 0;
    // Tuples are numbered from 1; an empty result prints only the headings section.
    while (ro.next()) {
      tupleCount++;
      out.println("----------- BEGIN TUPLE " + tupleCount
          + " ---------");
      for (int i = 0; i < ro.getColumnCount(); i++) {
        out.println(headings[i] + " = " + ro.getString(i));
      }
      out.println("----------- END TUPLE ---------\n");
    }
  }

  /**
   * Main method; calls the other methods in the class
   * 
   * @param args Command line arguments
   * 
   * @throws MetadataException
   * @throws AOMParseException
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    // process_cmdline must run first, because setup and run_queries read the fields it sets.
    TestQueries test = new TestQueries();
    test.process_cmdline(args);
    test.setup();
    test.run_queries();
  }
}
