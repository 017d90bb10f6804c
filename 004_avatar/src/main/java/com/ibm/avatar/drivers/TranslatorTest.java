package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.parse.AOMParser;
import com.ibm.avatar.aom.syntax.QueryNode;
import com.ibm.avatar.aom.translator.ResolvedTree;
import com.ibm.avatar.aom.translator.Translator;
import com.ibm.avatar.aom.typesys.TypeSystem;
import com.ibm.avatar.exceptions.MetadataException;
import com.ibm.avatar.exceptions.QueryException;
import com.ibm.avatar.util.config.XMLConfigParserException;
import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.db.DBConnection;
import com.ibm.avatar.util.db.DBException;
import com.ibm.avatar.util.file.FileUtils;
import com.ibm.avatar.util.logging.MyLogger;

import gnu.getopt.Getopt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Driver to test the AOM to SQL translator. The driver parses AOM queries and prints the parsed
 * query, its translated form and the generated SQL.
 */
public class TranslatorTest {

  /**
   * Printed by -h (exit status 0) and after command-line errors (exit status -1).
   */
  private static String usage = "\nUsage: java com.ibm.avatar.newaom.translator.TranslatorTest "
      + "<options>\n" + "Options:\n" + "\t -h                  print this usage string\n"
      + "\t -c < file>           connection configuration file\n"
      + "\t -q <string>         (optional) query using <string>\n"
      + "\t -f < file>           (optional) query using content of < file>\n"
      + "\t -d <dir> -F < file>  (optional) query using content of set of files listed in < file>\n"
      + "                       These are all relative to the given <dir>\n"
      + "\t -r <dir>            (optional) <dir> containing results\n"
      + "\t -l < file>           (optional) log status messages to < file>\n"
      + "\t -v <int>            (optional) log verbosity level is set to <int>\n" + "\n"
      + "Exactly one of -q, -f or (-d and -F) must be provided.\n"
      + "If the -l option is not used, log messages will be sent to standard error.\n"
      + "The default log verbosity level is set to 2. "
      + "Valid values range from 0 (no logging) to 4" + "(complete logging).\n" + "\n";

  private String connFile = null;
  private String queryString = null;
  private String queryFile = null;
  private String queryDir = null;
  private String resultDir = null;
  private String queryFileList = null;
  private String logFile = null;
  private int logLevel;

  private Logger logger;

  private PrintStream out;
  private Translator translator;
  private AOMParser parser;

  private void process_cmdline(String[] args)
      throws NumberFormatException, UnsupportedEncodingException {
    Getopt opt;

    int choice;

    // A letter followed by a colon takes an argument; only -h takes none. With setOpterr(false),
    // Getopt prints nothing itself, so unknown options reach the '?' case and show this usage
    // instead.
    opt = new Getopt("", args, "hc:q:f:d:F:r:l:v:");
    opt.setOpterr(false);

    // getopt returns -1 once all options are consumed.
    while ((choice = opt.getopt()) != -1) {
      switch (choice) {
        case 'h':
          System.out.println(usage);
          // System.exit does not return, so no break is needed here.
          System.exit(0);

        case 'c':
          connFile = opt.getOptarg();
          break;

        case 'q':
          queryString = opt.getOptarg();
          break;

        case 'f':
          queryFile = opt.getOptarg();

        case 'd':
          queryDir = opt.getOptarg();
          break;

        case 'r':
          resultDir = opt.getOptarg();
          break;

        case 'F':
          queryFileList = opt.getOptarg();
          break;

        case 'l':
          logFile = opt.getOptarg();
          break;

        case 'v':
          // A non-numeric -v value throws NumberFormatException out of this method. Without -v,
          // logLevel keeps Java's default 0, which setup maps to Level.OFF.
          logLevel = Integer.parseInt(opt.getOptarg());
          break;

        case '?':
          System.out.println("\nERROR: Unknown command line argument\n");
          System.out.println(usage);
          System.exit(-1);

        default:
          break;
      }
    }

    // Check for ill formed options

    if (connFile == null) {
      System.out.println("\nERROR: Need to provide a connection file using -c.\n");
      System.out.println(usage);
      System.exit(-1);

    }

    // With no query source given, the tool does not exit. It prints usage and falls back to a
    // built-in query.
    if (queryString == null && queryFile == null && queryFileList == null) {
      System.out.println("\nWARNING: "
          + "Query string not provided via -q, -f and -F.  Using default.\n");
      System.out.println(usage);
      queryString =
          "select T, T/_doc_, T/_id_, T/_doc_/_id_, T/_doc_/id, T/value, "
              + "T/_doc_/subject from Person T, Email d where T/_doc_ < 100 orderby T/_doc_";
    }

  }

  /**
   * Runs the query specified by the -q option on the command-line. If the command-line contains the
   * -f option instead, then we run the query given in that file; with -d and -F, we run the query
   * in each file of the list.
   * 
   * @throws Exception
   */
  void run_queries() throws Exception {

    logger.logp(Level.INFO, "TranslatorTest", "run_queries", "get query tree ");
    // Precedence is -q, then -f, then -F. Only the first source present is run, even if several
    // are given.
    if (queryString != null) {
      logger.logp(Level.INFO, "TranslatorTest", "run_queries", "got query string");
      System.out.println("----------------------------------------------");
      System.out.println(queryString);

      run_query(queryString);

    } else if (queryFile != null) {

      logger.logp(Level.INFO, "TranslatorTest", "run_queries", "got query file: " + queryFile);

      // queryString is overwritten so that run_query sees the file content.
      queryString = FileUtils.read_string(queryFile);

      // Run the query read from the file
      run_query(queryString);

    } else if (queryFileList != null) {
      logger.logp(Level.INFO, "TranslatorTest", "run_queries",
          "got query file list: " + queryFileList);

      // The file list is relative to the query directory
      if (null == queryDir) {
        System.out.println("\nERROR: -d must be provided together with -F.\n");
        System.out.println(usage);
        System.exit(-1);
      }

      // Create the result directory if needed
      if (null != resultDir) {

        // mkdirs also creates missing parents. A false return means nothing usable exists, so this
        // aborts before any query runs.
        File resdir = new File(resultDir);
        boolean exists = resdir.exists();
        if (false == exists) {
          boolean success = resdir.mkdirs();

          if (false == success) {
            throw new IOException("Failed to create resdir " + resultDir);
          }
        }
      }

      // This file contains a list of file names, one per line
      String[] filenames = FileUtils.read_lines_trim(new File(queryDir, queryFileList));

      for (int i = 0; i < filenames.length; i++) {
        String filename = filenames[i];

        System.out.println();
        System.out.println("\n===============================================================");
        System.out.println("Translate query in file: " + filename);
        System.out.println();

        // Read in the query
        queryString = FileUtils.read_string(new File(queryDir, filename));

        // Check whether to dump the results to a file
        if (null != resultDir) {
          // The result file takes the query file's name under resultDir, and an existing file of
          // that name is overwritten.
          out = new PrintStream(new FileOutputStream(new File(resultDir, filename)));
        } else {
          out = System.out;
        }

        run_query(queryString);
      }

      System.out.println("Written results to: " + resultDir);
    }

  }

  /**
   * Sets up logging, the query parser, the output and the translator, generally as the first step
   * before invoking other methods.
   * 
   * @throws Exception
   */
  void setup() throws Exception {
    // -v 0..7 maps to OFF, SEVERE, WARNING, CONFIG, INFO, FINE, FINER, FINEST. Any other value
    // keeps WARNING.
    Level level = Level.WARNING;

    // Set up logging.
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
        level = Level.INFO;
        break;

      case 5:
        level = Level.FINE;
        break;

      case 6:
        level = Level.FINER;
        break;

      case 7:
        level = Level.FINEST;
        break;

      default:
        break;
    }

    MyLogger.setLevel(level);
    logger = MyLogger.getLogger("com.ibm.avatar", "avatar");

    logger.logp(Level.INFO, "TranslatorTest", "setup", "Setup up parser ");

    /*
     * Query parser.
     */
    parser = new AOMParser();

    /*
     * Output
     */
    logger.logp(Level.INFO, "TranslatorTest", "setup", "Setup up output ");
    out = System.out;

    // The translator needs a type system read over a live database connection. A bad connection
    // file or unreachable database makes setup throw here.
    ConnectionInfo cInfo = new ConnectionInfo(connFile);
    Connection conn = DBConnection.getConnection(cInfo);
    TypeSystem typesys = new TypeSystem(conn, logger);
    translator = new Translator(typesys);
  }

  /**
   * Parse and translate a query string
   * 
   * @param qs query string to print
   * @throws Exception
   */
  private void run_query(String qs) throws Exception {
    out.println("---------------------------------------------- aom query string");
    // The query is trimmed only for display.
    out.println(qs.trim());
    out.println();
    QueryNode qn = parser.parse(queryString);
    out.println("---------------------------------------------- parsed");
    out.println(qn);
    out.println();
    run_query(qn);
  }


  /**
   * Translate a parsed query and print the generated SQL
   * 
   * @param qn
   * 
   * @throws QueryException
   * @throws DBException
   * @throws MetadataException
   * @throws XMLConfigParserException
   */
  void run_query(QueryNode qn) throws DBException, QueryException, MetadataException,
      XMLConfigParserException {
    logger.logp(Level.INFO, "TranslatorTest", "run_query", "aom query = " + qn);
    // The output sections come in a fixed order: query string, parsed, translated, sql. genSQL
    // runs only after translation succeeds.
    ResolvedTree rt = translator.translate(qn);
    out.println("---------------------------------------------- translated");
    out.println(rt);
    out.println();
    String sql = rt.genSQL();
    out.println("---------------------------------------------- sql query");
    out.println(sql);
    out.println();
  }

  /**
   * @param args command-line arguments. Call with "-h" for a list of supported command-line
   *        arguments.
   * @throws Exception any unhandled exception.
   */
  public static void main(String[] args) throws Exception {

    // Order matters: setup reads connFile and logLevel set by process_cmdline, and run_queries
    // needs the logger, parser and translator built by setup.
    TranslatorTest test = new TranslatorTest();

    test.process_cmdline(args);

    test.setup();

    test.run_queries();
  }

}
