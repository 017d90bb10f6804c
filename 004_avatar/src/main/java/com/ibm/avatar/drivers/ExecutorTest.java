package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.executor.Executor;
import com.ibm.avatar.aom.executor.ResultList;
import com.ibm.avatar.aom.parse.AOMParser;
import com.ibm.avatar.aom.syntax.QueryNode;
import com.ibm.avatar.aom.translator.ResolvedTree;
import com.ibm.avatar.aom.translator.Translator;
import com.ibm.avatar.aom.typesys.TypeSystem;
import com.ibm.avatar.exceptions.ExecutorException;
import com.ibm.avatar.exceptions.MetadataException;
import com.ibm.avatar.exceptions.QueryException;
import com.ibm.avatar.util.FSPathResolver;
import com.ibm.avatar.util.config.XMLConfigParserException;
import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.db.DBConnection;
import com.ibm.avatar.util.db.DBException;
import com.ibm.avatar.util.logging.MyLogger;

import gnu.getopt.Getopt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Executor tester class. Needs to run standalone with appropriate DB setup.
 * 
 */
public class ExecutorTest {

  /**
   * Message to print when called with improper args.
   */
  private static String usage =
      "\nUsage: java com.ibm.avatar.newaom.executor.ExecutorTest <options>\n"
          + "Options:\n" + "\t -h                  print this usage string\n"
          + "\t -c < file>           connection configuration file\n"
          + "\t -q <string>         (optional) query using <string>\n"
          + "\t -f < file>           (optional) query using content of < file>\n"
          + "\t -d <dir> -F < file>  (optional) query using content of set of files listed in < file>\n"
          + "                       These are all relative to the given <dir>\n"
          + "\t -r <dir>            (optional) <dir> containing results\n"
          + "\t -l < file>           (optional) log status messages to < file>\n"
          + "\t -v <int>            (optional) log verbosity level is set to <int>\n\n" +

          "Exactly one of -q, -f or (-d and -F) must be provided.\n"
          + "If the -l option is not used, log messages will be sent to standard error.\n"
          + "The default log verbosity level is set to " + "2"
          + ". Valid values range from 0 (no logging) to " + "4"
          + "(complete logging).\n\n";

  /**
   * Database connection configuration file for connecting to the appropriate database
   */
  private String connFile = null;

  /**
   * Query text to execute, if provided.
   */
  private String queryString = null;

  /**
   * Query file to process, if provided.
   */
  private String queryFile = null;

  /**
   * Directory with query files to evaluate, if provided
   *
   */
  private String queryDir = null;

  /**
   * Directory to write result files to, if provided
   *
   */
  private String resultDir = null;

  /**
   * List of query files to evaluate, if provided
   *
   */
  private String queryFileList = null;

  /**
   * File to log status and error messages to.
   */
  private String logFile = null;

  /**
   * Logging level. 0 for OFF, 1 for SEVERE alerts, 2 for regular warnings, 3 for config
   * information, 4 for all informational messages
   */
  private int logLevel = 2;

  /**
   * AOM query parser.
   */
  private AOMParser parser;

  /**
   * Resolves general queries; sits between the parser and executor in the pipeline.
   */
  private Translator translator;

  /**
   * The physical query executor.
   */
  private Executor executor;

  /**
   * Java logging interface.
   */
  private Logger logger;

  /**
   * Output stream for query results. Defaults to System.out, but will be set to a file if the
   * command-line driver argument -r is provided.
   */
  private PrintStream out;

  /**
   * Sets the debugging parameters based on command line options
   * 
   * @param args from the command line
   */
  private void process_cmdline(String[] args) {
    // h is a flag; c, q, f, d, F, r, l and v take an argument.
    Getopt opt = new Getopt("", args, "hc:q:f:d:F:r:l:v:");
    opt.setOpterr(false);
    int choice;

    while ((choice = opt.getopt()) != -1) {
      switch (choice) {
        case 'h':
          System.out.println(usage);
          // exit does not return, so 'h' never falls into the 'c' case.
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
        case 'F':
          queryFileList = opt.getOptarg();
          break;
        case 'r':
          resultDir = opt.getOptarg();
          break;
        case 'l':
          logFile = opt.getOptarg();
          break;
        case 'v':
          // A non-numeric -v value throws NumberFormatException and ends the run.
          logLevel = Integer.parseInt(opt.getOptarg());
          break;
        case '?':
          System.out.println("\nERROR: Unknown command line argument\n");
          System.out.println(usage);
          System.exit(-1);
          break;
        default:
          break;
      }
    }
    // -c is the only mandatory option, because setup always opens a database connection.
    if (connFile == null) {
      System.out
          .println("\nERROR: Need to provide a connection file using -c.\n");
      System.out.println(usage);
      System.exit(-1);
    }

    // Only -q, -f and -F count as query sources, so -d alone still gets the default. The usage
    // text is printed as a warning, but the run goes on with the built-in query.
    if (null == queryString && null == queryFile && null == queryFileList) {
      System.out
          .println("\nWARNING: Query string not provided via -q, -f and -F.  Using default.\n");
      System.out.println(usage);
      queryString =
          "select T, T/_doc_, T/_id_, T/_doc_/_id_, T/_doc_/id, T/value, T/_doc_/subject from Person T, Email d where T/_doc_ < 100 orderby T/_doc_";
    }
  }

  /*
   * Run the queries according to the command-line parameters: an individual query, or a set of
   * queries listed in a file, or a default query specification
   */
  void run_queries() throws Exception {

    logger.logp(Level.INFO, "Test", "run_queries", "get query tree ");
    // The sources are tried in order: -q, then -f, then -F. When several are given, only the first
    // one present runs.
    if (queryString != null) {
      logger.logp(Level.INFO, "Test", "run_queries", "got query string");
      System.out.println("----------------------------------------------");
      System.out.println(queryString);
      System.out.println("----------------------------------------------");
      QueryNode qn = parser.parse(queryString);
      run_query(qn);
    } else if (queryFile != null) {
      logger.logp(Level.INFO, "Test", "run_queries",
          "got query file: " + queryFile);
      QueryNode qn = parser.parseFile(queryFile);
      run_query(qn);
    } else if (queryFileList != null) {
      logger.logp(Level.INFO, "Test", "run_queries",
          "got query file list: " + queryFileList);
      // Both the list file and every file named in it are resolved relative to queryDir.
      if (null == queryDir) {
        System.out
            .println("\nERROR: -d must be provided together with -F.\n");
        System.out.println(usage);
        System.exit(-1);
      }

      // A missing result directory is created along with its parents. If creation fails, the run
      // stops before any query runs.
      if (null != resultDir) {
        File resdir = new File(resultDir);
        boolean exists = resdir.exists();
        if (false == exists) {
          boolean success = resdir.mkdirs();
          if (false == success) {
            throw new IOException("Failed to create resdir " + resultDir);
          }
        }
      }

      BufferedReader br =
          new BufferedReader(new FileReader(new File(queryDir, queryFileList)));
      String line;
      // Each line names one query file. With -r, its results go to a file of the same name under
      // resultDir, which replaces any existing file.
      while ((line = br.readLine()) != null) {
        System.out.println("\n---------------------------------------------------");
        System.out.println("Execute query in file: " + line);

        File file = new File(queryDir, line);
        QueryNode qn = parser.parseFile(file);

        if (null != resultDir) {
          file = new File(resultDir, line);
          out = new PrintStream(new FileOutputStream(file));
        } else {
          // Without -r, every query in the list prints to standard output.
          out = System.out;
        }
        run_query(qn);
      }

      System.out.println("Written results to: " + resultDir);
    }
  }

  /**
   * setup must run after process_cmdline, because it reads logLevel and connFile. It must run
   * before run_queries, because it creates the logger, parser, translator and executor used there.
   */
  void setup() throws Exception {

    // Map the verbosity option to a logging level
    Level level = Level.WARNING;
    // Values outside 0 to 4 keep WARNING, the same as the default of 2. The INFO messages this
    // class logs pass a CONFIG or ALL threshold but not WARNING or SEVERE, so they appear only
    // with -v 3 or 4.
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

    logger.logp(Level.INFO, "Test", "setup", "Setup up parser ");
    parser = new AOMParser();

    logger.logp(Level.INFO, "Test", "setup", "Setup up output ");
    // out stays standard output for -q and -f. Only the -F path with -r redirects it.
    out = System.out;

    // The name is printed before it is resolved as a configuration path.
    System.out.println("connFile: " + connFile);
    connFile = FSPathResolver.resolveCfgPath(connFile);
    ConnectionInfo cInfo = new ConnectionInfo(connFile);
    Connection conn = DBConnection.getConnection(cInfo);

    // The translator and executor share one type system, built over this single connection.
    TypeSystem typesys = new TypeSystem(conn, logger);
    translator = new Translator(typesys);
    executor = new Executor(typesys);

  }

  /**
   * Main routine for running a single query, a set of queries, or a hard-wired default query
   * 
   * @param qn AOM representation of the query
   */
  void run_query(QueryNode qn) throws SQLException, ExecutorException,
      DBException, QueryException, MetadataException,
      XMLConfigParserException {
    logger.logp(Level.INFO, "Test", "run_query", "aom query = " + qn);

    // A query goes through translation, SQL generation and execution in that order. The SQL string
    // is only printed and logged here, and execute is given the resolved tree.
    ResolvedTree rt = translator.translate(qn);
    System.out.println();
    System.out.println("----------------------------------------------");
    System.out.println(rt);
    System.out.println("----------------------------------------------");
    logger
        .logp(Level.INFO, "Test", "run_query", "translated = \n" + rt);

    String sql = rt.genSQL();
    System.out.println();
    System.out.println("----------------------------------------------");
    System.out.println(sql);
    System.out.println("----------------------------------------------");
    logger.logp(Level.INFO, "Test", "run_query", "generated sql = \n"
        + sql);

    ResultList ro = executor.execute(rt);
    logger.logp(Level.INFO, "Test", "run_query",
        "got result object = \n" + ro);

    // Results are written to the current out before the result list is closed.
    ro.printResults(out);
    ro.close();
  }

  public static void main(String[] args) throws Exception {
    ExecutorTest test = new ExecutorTest();
    // The order is fixed: options first, then setup, which depends on them, then the queries.
    test.process_cmdline(args);
    test.setup();
    test.run_queries();
  }

}
