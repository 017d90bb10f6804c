package com.ibm.avatar.api;

import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aql.AQLParseTree;
import com.ibm.avatar.aql.AvatarSQLParser;
import com.ibm.avatar.aql.catalog.Catalog;
import com.ibm.avatar.aql.planner.Planner;
import com.ibm.avatar.logging.Log;
import com.ibm.avatar.logging.MsgType;

import java.io.File;
import java.io.FileWriter;

/**
 * Controller class for running the annotator manually, one document at a time.
 *
 * Sample usage: <br/>
 *
 * <pre>
 * <code>
 * AQLRunner annotator = AQLRunner.compileFile("myannotator.aql");
 * annotator.pushDoc("The quick black fox");
 * </code>
 * </pre>
 *
 *
 */
public class AQLRunner extends OperatorGraphRunner {
  /**
   * Change this flag to true to get lots of debugging output.
   */
  public static boolean VERBOSE = false;

  /**
   * Default encoding for AQL/AOG files.
   */
  public static final String DEFAULT_ENCODING = "UTF-8";

  /**
   * Compile an AQL string into an AOG plan and prepare it to be run.
   *
   * @param aqlStr text of the AQL to compile
   * @param plannerImplType implementation type for the query planner
   * @param catalog catalog to hand to the parser
   * @return a wrapper around the runnable plan that processes the supplied doc
   */
  public static AQLRunner compileStr(String aqlStr, Planner.ImplType plannerImplType,
      Catalog catalog) throws Exception {

    // Parse the string into an AST.
    AvatarSQLParser parser = new AvatarSQLParser(aqlStr);
    // The catalog is set before Input() so parsing sees it; the one-argument overload passes null
    // here unchanged.
    parser.setCatalog(catalog);
    AQLParseTree tree = parser.Input();

    // Pass the AST to the query planner.
    Planner p = new Planner(plannerImplType);
    String aog = p.compileToString(tree);

    // A plan the planner emits but the runner rejects is written to a temp file so it can be
    // inspected; the file is kept after the exception.
    try {
      AQLRunner ret = new AQLRunner(aog);
      return ret;
    } catch (Exception e) {
      // Write the AOG to a temporary file
      File tmp = File.createTempFile("plan", ".aog");
      // This writer uses the platform default charset, not DEFAULT_ENCODING.
      FileWriter out = new FileWriter(tmp);
      out.append(aog);
      out.close();

      // The original exception survives only as text in this message, not as a cause.
      throw new Exception(FormatHack.format("Error parsing AOG: '%s'\n"
          + "AOG dumped to file '%s'", e.toString(), tmp));
    }
  }

  /**
   * Compile an AQL string with the default planner implementation and no catalog.
   *
   * @param aqlStr text of the AQL to compile
   * @return a wrapper around the runnable plan that processes the supplied doc
   */
  public static AQLRunner compileStr(String aqlStr) throws Exception {
    // Passes a null catalog, whereas compileFile builds a new Catalog when given null.
    return compileStr(aqlStr, Planner.DEFAULT_IMPL_TYPE, null);
  }

  /**
   * Compiles an AQL file with default encoding DEFAULT_ENCODING.
   *
   * @param aqlFile file to compile
   */
  public static AQLRunner compileFile(File aqlFile) throws Exception {
    // No include path; a fresh catalog and planner are created further down.
    return compileFile(aqlFile, DEFAULT_ENCODING, null);
  }

  /**
   * Compiles an AQL file
   *
   * @param aqlFileName name of original AQL file
   */
  public static AQLRunner compileFile(String aqlFileName) throws Exception {
    return compileFile(new File(aqlFileName));
  }

  /**
   * Compile an AQL file.
   *
   * @param aqlFile the file that contains the declarative AQL specification
   * @param encodingName encoding of the AQL file
   * @param includePath semi-colon separated list of paths, to use when resolving module names
   *        specified in the include statement
   *
   * @return a wrapper around the runnable plan that processes the supplied doc
   */
  public static AQLRunner compileFile(File aqlFile, String encodingName, String includePath)
      throws Exception {
    return compileFile(aqlFile, encodingName, includePath, null, null);
  }

  /**
   * Compile an AQL file.
   *
   * @param aqlFileName name of original AQL file
   * @param encodingName encoding of the AQL file
   * @param includePath semi-colon separated list of paths, to use when resolving module names
   *        specified in the include statement
   * @param catalog an optional catalog (if null, one will be created)
   * @return a wrapper around the runnable plan that processes the supplied doc
   *
   * @deprecated use {@link #compileFile(File, String, String)} instead
   */
  @Deprecated
  public static AQLRunner compileFile(String aqlFileName, String encodingName, Catalog catalog,
      String includePath) throws Exception {

    return compileFile(new File(aqlFileName), encodingName, includePath, catalog, null);
  }

  /**
   * Compile an AQL file.
   *
   * @param aqlFile original AQL file
   * @param encodingName encoding of the AQL file
   * @param includePath semi-colon separated list of paths, to use when resolving module names
   *        specified in the include statement
   * @param catalog an optional catalog (if null, one will be created)
   * @return a wrapper around the runnable plan that processes the supplied doc
   */
  public static AQLRunner compileFile(File aqlFile, String encodingName, String includePath,
      Catalog catalog) throws Exception {
    return compileFile(aqlFile, encodingName, includePath, catalog, null);
  }

  /**
   * Compile an AQL file.
   *
   * @param aqlFile original AQL file
   * @param encodingName encoding of the AQL file
   * @param includePath semi-colon separated list of paths, to use when resolving module names
   *        specified in the include statement
   * @param catalog an optional catalog (if null, one will be created)
   * @param planner an optional planner (if null, one will be created)
   * @return a wrapper around the runnable plan that processes the supplied doc
   */
  public static AQLRunner compileFile(File aqlFile, String encodingName, String includePath,
      Catalog catalog, Planner planner) throws Exception {
    // Both catalog and planner may be null, and fresh ones are built here.
    if (null == catalog) {
      catalog = new Catalog();
    }

    if (null == planner) {
      planner = new Planner();
    }

    AvatarSQLParser parser = new AvatarSQLParser(aqlFile, encodingName);
    // Include path and catalog are set before Input(), which parses the whole file.
    parser.setIncludePath(includePath);
    parser.setCatalog(catalog);
    AQLParseTree tree = parser.Input();

    String aog = planner.compileToString(tree);

    // Catches Throwable, not just Exception as compileStr does, so errors from the runner
    // constructor are also dumped; the error is kept as the cause of the rethrown Exception.
    try {
      return new AQLRunner(aog);
    } catch (Throwable e) {

      // Find a temporary file to write the AOG to.
      File dumpfile = File.createTempFile("plan", ".aog");

      // Write the AOG plan to disk.
      Log.log(MsgType.Log, "AQL compiles into an invalid plan!\n"
          + "Dumping plan to file '%s'\n", dumpfile);
      FileWriter out = new FileWriter(dumpfile);
      out.append(aog);
      out.close();

      throw new Exception(e);
    }

  }

  /**
   * Constructor that takes in an AOG plan file string that will be executed.
   *
   * @param aogstr text of the AOG file to run
   * @throws Exception
   */
  protected AQLRunner(String aogstr) throws Exception {
    super(aogstr);

  }

}
