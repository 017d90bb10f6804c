package com.ibm.avatar.aql;

import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aql.catalog.Catalog;
import com.ibm.avatar.aql.planner.Planner;
import com.ibm.avatar.logging.Log;
import com.ibm.avatar.logging.MsgType;

import java.io.File;
import java.io.FileWriter;

/**
 * Class with convenience methods for compiling and running a set of AQL rules without having to
 * build a tokenizer and catalog.
 * 
 */
@SuppressWarnings("deprecation")
@Deprecated
public class AQLRunner extends com.ibm.avatar.api.AQLRunner {

  public static boolean VERBOSE = false;

  /**
   * Compile the given string of AQL, and return a runner object that can run it. If you want to
   * compile and save a copy of the plan, call the Planner class directly.
   * 
   * @throws Exception
   */
  public static AQLRunner compileStr(String aqlStr, Planner.ImplType plannerImplType, Catalog catalog)
      throws Exception {
    // Parse the input, using the provided catalog.
    AvatarSQLParser parser = new AvatarSQLParser(aqlStr);
    // A null catalog is allowed here; setUp replaces a null catalog with a new one.
    parser.setCatalog(catalog);
    AQLParseTree tree = parser.Input();

    // Plan the AQL
    Planner p = new Planner(plannerImplType);
    String aog = p.compileToString(tree);

    // Now we convert the plan back into object form
    try {
      // Only failures while building the runner from AOG are caught. AQL parse and planning errors
      // from the lines above propagate unchanged.
      AQLRunner ret = new AQLRunner(aog);
      return ret;
    } catch (Exception e) {
      // Error parsing the AOG? Save it to a file and print out the file
      // name.
      File tmp = File.createTempFile("plan", ".aog");
      // The generated AOG is written to a temp file so the failing plan can be inspected; the
      // file's path goes into the exception message.
      FileWriter out = new FileWriter(tmp);
      out.append(aog);
      out.close();
      // The new exception carries the message text of e but not e itself as the cause.
      throw new Exception(
          FormatHack.format("Error parsing AOG: '%s'\n" + "AOG dumped to file '%s'", e.toString(), tmp));
    }
  }

  public static AQLRunner compileStr(String aqlStr) throws Exception {
    return compileStr(aqlStr, Planner.DEFAULT_IMPL_TYPE, null);
  }

  public static AQLRunner compileFile(File aqlFile, Planner.ImplType plannerImplType,
      String includePath) throws Exception {
    // Parse the AQL into an AQL parse tree
    AvatarSQLParser parser = new AvatarSQLParser(aqlFile);
    // A null includePath keeps the parser's default search path of ".". The five-argument overload
    // instead passes null on, which clears the path.
    if (null != includePath) {
      parser.setIncludePath(includePath);
    }
    AQLParseTree tree = parser.Input();

    // Plan the AQL
    Planner p = new Planner(plannerImplType);
    String aog = p.compileToString(tree);

    // Now we convert the plan into object form
    try {
      return new AQLRunner(aog);
    } catch (Throwable e) {
      File dumpfile = File.createTempFile("plan", ".aog");
      Log.log(MsgType.Log, "AQL compiles into an invalid plan!\nDumping plan to file '%s'",
          dumpfile);
      FileWriter out = new FileWriter(dumpfile);
      out.append(aog);
      out.close();
      throw new Exception(e);
    }
  }

  /**
   * Compile the named file into AOG and run.
   */
  public static AQLRunner compileFile(File aqlFile) throws Exception {
    return compileFile(aqlFile, Planner.DEFAULT_IMPL_TYPE, null);
  }

  /**
   * Compile the named file into AOG and run.
   */
  public static AQLRunner compileFile(File aqlFile, String includePath) throws Exception {
    return compileFile(aqlFile, Planner.DEFAULT_IMPL_TYPE, includePath);
  }

  /**
   * @param aqlFileName path of the file
   * @return a runner object for said file
   */
  public static AQLRunner compileFile(String aqlFileName) throws Exception {
    return compileFile(new File(aqlFileName));
  }

  /**
   * @param aqlFileName path of the file
   * @param encoding_name the name of the encoding
   * @param catalog the current catalog
   * @return a runner object for said file
   */
  public static AQLRunner compileFile(String aqlFileName, String encoding_name, Catalog catalog,
      String includePath) throws Exception {
    // Delegates with the default planner type, passing the encoding, catalog and include path
    // through.
    return AQLRunner.compileFile(new File(aqlFileName), Planner.DEFAULT_IMPL_TYPE, encoding_name,
        catalog, includePath);
  }

  /**
   * Compiles the given AQL file; if the resulting plan is invalid, dumps the AOG to a temporary
   * file.
   * 
   * @param aqlFile the file to parse
   */
  public static AQLRunner compileFile(File aqlFile, Planner.ImplType plannerImplType,
      String encodingName, Catalog catalog, String includePath) throws Exception {
    // Parsing the input as a file with an optional encoding.
    AvatarSQLParser parser = new AvatarSQLParser(aqlFile, encodingName);
    Log.log(MsgType.Log, "Setting include path '%s'", includePath);
    // This is applied even when includePath is null, which sets the parser's search path to null
    // (see setIncludePath).
    parser.setIncludePath(includePath);
    parser.setCatalog(catalog);
    AQLParseTree tree = parser.Input();
    // Plan the AQL
    Planner p = new Planner(plannerImplType);
    String aog = p.compileToString(tree);

    // Now we convert the plan into object form
    try {
      return new AQLRunner(aog);
    } catch (Throwable e) {
      File dumpfile = File.createTempFile("plan", ".aog");
      Log.log(MsgType.Log, "AQL compiles into an invalid plan!" + "Dumping plan to file '%s'\n",
          dumpfile);
      FileWriter out = new FileWriter(dumpfile);
      out.append(aog);
      out.close();
      throw new Exception(e);
    }
  }

  /**
   * Helper for this class.
   * 
   * @param aogstr AOG string for the plan to run
   */
  private AQLRunner(String aogstr) throws Exception {
    // Private, so runners are obtained only through the compile methods.
    super(aogstr);
  }

}
