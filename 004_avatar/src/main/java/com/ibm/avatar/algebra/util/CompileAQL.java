package com.ibm.avatar.algebra.util;

import com.ibm.avatar.aql.AQLParseTree;
import com.ibm.avatar.aql.AvatarSQLParser;
import com.ibm.avatar.aql.planner.Planner;
import com.ibm.avatar.logging.Log;
import com.ibm.avatar.logging.MsgType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;

/**
 * Utility class for compiling AQL files to the .aog format while adjusting the input and output
 * text encodings to match the text given at the command line.
 * 
 */
public class CompileAQL {

  /**
   * Takes exactly 3 or 5 arguments, so the two encodings are given together or not at all. Returns
   * 0 on success; every failure is thrown.
   */
  public static int main(String args[]) throws Exception {

    final String USAGE =
        "Usage: java CompileAQL <input.aql> <output.aog> <use rsr> [<input encoding> <output encoding>]";

    if (args.length != 3 && args.length != 5) {
      System.err.println(USAGE);
      throw new Exception(USAGE);
    }

    String inputFileName = args[0];
    String outputFileName = args[1];

    String useRsrStr = args[2];

    boolean useRsr;
    // Only "true" or "false", in any letter case, are accepted.
    if ("true".equalsIgnoreCase(useRsrStr)) {
      useRsr = true;
    } else if ("false".equalsIgnoreCase(useRsrStr)) {
      useRsr = false;
    } else {
      System.err.print("Expected 'true' or 'false' for <use rsr>\n");
      throw new Exception(USAGE);
    }

    // Without explicit encodings, use the platform default for both
    String inEncoding, outEncoding;
    if (5 == args.length) {
      inEncoding = args[3];
      outEncoding = args[4];
    } else {
      // Both encodings default to the platform encoding from the file.encoding property.
      inEncoding = System.getProperty("file.encoding");
      outEncoding = System.getProperty("file.encoding");
    }

    run(inputFileName, outputFileName, inEncoding, outEncoding, useRsr);

    return 0;
  }

  /**
   * Compile an AQL file to an AOG file.
   * 
   * @param inputFileName path to the file to compile
   * @param outputFileName file to write the AOG to
   * @param inEncoding encoding of the file to compile
   * @param outEncoding encoding of the output file
   * @param useRsr true if regex strength reduction should be enabled
   * @throws Exception
   */
  public static void run(String inputFileName, String outputFileName, String inEncoding,
      String outEncoding, boolean useRsr) throws Exception {

    Log.log(MsgType.Log, "Input: %s", inputFileName);
    Log.log(MsgType.Log, "Output: %s", outputFileName);
    Log.log(MsgType.Log, "Input Encoding: %s", inEncoding);
    Log.log(MsgType.Log, "Output Encoding: %s", outEncoding);

    if (useRsr) {
      Log.log(MsgType.Log, "Regex Strength Reduction enabled.");
    } else {
      Log.log(MsgType.Log, "Regex Strength Reduction *disabled*.");
    }

    // Parse with the standard parser; we use the constructor that takes the
    // file as an argument.
    AQLParseTree pt = new AvatarSQLParser(new File(inputFileName), inEncoding).Input();

    // compile to a temporary file
    File tmp = File.createTempFile("compile", ".aog");
    // The planner writes through a PrintStream in the platform default encoding. The copy below
    // reads it back with that same default and re-encodes the text into the requested output
    // encoding.
    PrintStream tmpOut = new PrintStream(new FileOutputStream(tmp));

    Planner p = new Planner();
    p.setPerformRSR(useRsr);

    p.compileToStream(pt, tmpOut);

    // copy the results to the output file
    char[] buf = new char[65535];
    int nread = 0;

    OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(outputFileName),
        outEncoding);

    // ignore in/out encoding, use the default to read in the temp file
    FileReader in = new FileReader(tmp);

    // read returns -1 at end of file, which ends the loop. It does not return 0 here because the
    // buffer is nonempty.
    while (0 < (nread = in.read(buf))) {
      out.write(buf, 0, nread);
    }

    in.close();
    out.close();

  }
}
