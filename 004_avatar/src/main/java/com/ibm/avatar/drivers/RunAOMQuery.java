package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.executor.AOMExecutor;
import com.ibm.avatar.aom.executor.ResultList;
import com.ibm.avatar.aom.syntax.QueryNode;
import com.ibm.avatar.aom.translator.ResolvedTree;
import com.ibm.avatar.util.FSPathResolver;
import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.logging.MyLogger;

import gnu.getopt.Getopt;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.logging.Logger;

/**
 * This class takes as argument an OM query <b>(-q option)</b>, a configuration file that tells
 * the system about the DB connection <b>(-c option)</b>. It generates a parse tree, resolves it,
 * generates SQL and runs the AOM query.
 * 
 */
public class RunAOMQuery {
  /**
   * The default verbosity of 2 stated here matches the initial value of logLevel.
   */
  private static String usage = "\n" + "Usage: "
      + "java com.ibm.avatar.query.RunOMQuery " + " [options] " + "\n"
      + "Options:\n" + "\t -h          print this usage string\n"
      + "\t -s          generate SQL but do not run the query\n"
      + "\t -c < file>   " + "connection configuration file\n"
      + "\t -q <string> query string\n"
      + "\t -l < file>   (optional) log status messages to 'file'\n"
      + "\t -v <int>    (optional) log verbosity " + "level is set to 'int'\n\n"
      + "If the -l option is not used, "
      + "log messages will be sent to standard error.\n"
      + "The default log verbosity level is set to 2. Valid values "
      + "range from 0 (no logging) to " + "4(complete logging).\n\n";

  /**
   * If set to true, the query will be run; if not set, only the query parse tree and generated SQL
   * will be output, but the query itself will not be run.
   */
  private static boolean execQuery = true;

  /**
   * The OM query string
   */
  private static String queryString;

  /**
   * The connection configuration file
   */
  private static String connFile;

  /**
   * The output log file
   */
  private static String logFile;

  /**
   * The verbosity level
   */
  private static int logLevel = 2;

  /**
   * The output stream to which all the log messages will be sent.
   */
  private static Logger logger;

  /**
   * This method processes the command line arguments
   * 
   * @param args command line arguments
   */
  private static void processCmdLine(String[] args) throws NumberFormatException {
    // Create a Getopt object with the appropriate valid
    // options for the program
    Getopt optProcessor = new Getopt("", args, "hsc:q:l:v:");
    // With error printing off, Getopt reports a bad option only by returning '?', which the switch
    // handles itself.
    optProcessor.setOpterr(false);
    int choice;

    // Extract the options specified using the switch cases
    while ((choice = optProcessor.getopt()) != -1) {
      // An option given more than once keeps its last value, since each case simply overwrites its
      // field.
      switch (choice) {
        // The user specifies the OM query inline
        // using this option.
        case 'q':
          queryString = optProcessor.getOptarg();
          break;

        // If this option is used, then the query tree and
        // the query ir generates are output, but the query
        // itself is not run
        case 's':
          execQuery = false;
          break;

        // Extract the connection configuration file
        case 'c':
          connFile = optProcessor.getOptarg();
          break;

        // If this option is present, then logs are written to
        // the specified log file. Else the logs are written to
        // std err stream
        case 'l':
          logFile = optProcessor.getOptarg();
          break;

        // Extract the verbosity level
        case 'v':
          // A non-numeric -v value throws NumberFormatException out of processCmdLine.
          logLevel = Integer.parseInt(optProcessor.getOptarg());
          break;

        // Print the usage string
        case 'h':
          System.out.println(usage);
          System.exit(0);
          // System.exit does not return, so this break is never reached and nothing falls into the
          // next case.
          break;

        // Getopt returns '?' for an unknown option and also for an option that lacks its required
        // argument.
        case '?':
          System.out.println("ERROR: Unknown command line argument\n");
          System.out.println(usage);
          System.exit(-1);
      }
    }

    // Both -c and -q are mandatory; their fields start as null, so null means the option was not
    // given.
    if ((null == connFile) || // Default value
        (null == queryString))
    // Default value
    {
      System.out.println("ERROR: Please recheck command line arguments\n");
      System.out.println(usage);
      System.exit(-1);
    }

    // Resolve the file paths specified by the user
    connFile = FSPathResolver.resolveCfgPath(connFile);

    // Resolve the log file path, if one was given
    if (null != logFile) {
      // logFile stays null when -l is absent.
      logFile = FSPathResolver.resolveLogPath(logFile);
    }

    return;
  }

  /**
   * Sets up the logger. If a log file is indicated, then write the logs to the log file. Else write
   * the logs to std err.
   * 
   * @throws IOException
   */
  private static void setupLogging() throws IOException {
    // Must run after processCmdLine so that logFile and logLevel hold the parsed values.
    MyLogger.setLogFile(logFile);
    MyLogger.setLogLevel(logLevel);
    logger = MyLogger.getLogger("com.ibm.avatar", "avatar");
    // Keeps records from also going to the parent handlers, so each message is written only once.
    logger.setUseParentHandlers(false);
  }

  /**
   * Steps run in a fixed order: parse, resolve, generate SQL, then execute only when -s was not
   * given.
   */
  public static void main(String[] args) throws Exception {

    // Extract the command line arguments
    processCmdLine(args);

    // Configure the logging
    setupLogging();

    // Initialize the AOM executor
    AOMExecutor aomExec = new AOMExecutor(new ConnectionInfo(connFile), logger);

    // Generate the the parse tree
    QueryNode qn = aomExec.parse(queryString);

    // Print out the parse tree
    System.out.println("\n\nQueryNode.......................\n" + qn);

    // Resolve the parse tree
    ResolvedTree rt = aomExec.resolve(qn);

    // Print out the resolved tree
    System.out.println("\n\nResolvedTree.......................\n" + rt);

    // Generate SQL for the resolved tree
    String sql = rt.genSQL();

    // Print the generated SQL
    System.out.println("\n\nGenerated SQL.......................\n");
    // The SQL is printed even with -s, before deciding whether to run it.
    System.out.println(sql);

    // Run the query (if the 'execQuery' flag is set)
    if (execQuery) {
      // Get the result list
      ResultList ro =
          aomExec.execute(rt, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      // Print the result
      ro.printResults(System.out);

      // Die gracefully
      ro.close();
    }
  }
}
