package com.ibm.avatar.algebra.test;

import com.ibm.avatar.algebra.scan.DBDumpFileScan;
import com.ibm.avatar.algebra.scan.DocScan;
import com.ibm.avatar.algebra.util.AQLPackager;
import com.ibm.avatar.algebra.util.CompileAQL;
import com.ibm.avatar.algebra.util.TestUtils;
import com.ibm.avatar.api.OperatorGraphRunner;
import com.ibm.avatar.aql.AQLParseTree;
import com.ibm.avatar.aql.AvatarSQLParser;
import com.ibm.avatar.aql.planner.Planner;
import com.ibm.avatar.logging.Log;
import com.ibm.avatar.logging.MsgType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Unit tests for the AQL "packaging" functionality, which packages an AQL file as a single
 * encoding-neutral string.
 * 
 */
public class AQLPackagerTests {

  /**
   * Main method for ad-hoc testing.
   * 
   * @param args
   */
  public static void main(String[] args) {
    // Runs one test outside JUnit, calling setUp and tearDown around it in the same order JUnit
    // would.
    try {
      AQLPackagerTests t = new AQLPackagerTests();
      t.setUp();
      long startMS = System.currentTimeMillis();

      t.utf16CompileTest();

      long endMS = System.currentTimeMillis();
      t.tearDown();

      double elapsedSec = (endMS - startMS) / 1000.0;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Encoding for the packaged AQL and AOG files. The writer and every later reader of a file must
   * use the same value.
   */
  private static final String FILE_ENCODING = "UTF-16";

  /**
   * The encoding of the production-level AQL and dictionary files in directory
   * resources/Notes8Resources/NamedEntity (that is, the files in that directory before they get
   * packaged)
   */
  private static final String LOTUS_AQL_SRC_ENCODING = "UTF-8";

  /**
   * Source of documents for testing. Needs to be re-created for each test case.
   */
  private DocScan scan = null;

  /**
   * Invoker of the regression test suite.
   */
  private TestUtils util = new TestUtils();

  /**
   * Things to do before running each test.
   * 
   * @throws Exception
   */
  @Before
  public void setUp() throws Exception {
    // Set the thread priority unreasonably low to minimize the interference
    // with other processes...
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

    // Default input document source
    scan = new DBDumpFileScan(TestConstants.ENRON_1K_DUMP);
  }

  @After
  public void tearDown() {
    scan = null;
    try {
      // Embedded Derby reports a successful engine shutdown by throwing SQLException, so the
      // exception here is expected and ignored.
      DriverManager.getConnection("jdbc:derby:;shutdown=true");
    } catch (SQLException e) {
      // Should throw an exception!
    }
    System.gc();
  }

  /**
   * Generate the lotus/namedentity.aql file after packaging it. Write it to the standard output dir
   * for this test.
   * 
   * @throws Exception
   */
  private void generatePackagedAQL(String encodingName) throws Exception {
    // paths to the AQL file and the root of the dictionary directory
    // before packaging
    File AQLFILE = new File(TestConstants.AQL_DIR, "lotus/namedentity.aql");
    // The dictionaries are read from this directory. In the packaged AQL they are referred to
    // under DICT_PREFIX.
    File DICTROOT = new File(TestConstants.TESTDATA_DIR, "dictionaries/lotus");

    // name of the dictionary directory after packaging
    final String DICT_PREFIX = "dictionaries/lotus";

    // Writes into whatever output directory is current. Callers set and clean it first, and read
    // the file back from the same path.
    final String AQL_FILE_NAME = util.getOutputDir() + "/namedentity.aql";

    // Do the packaging.
    AQLPackager p =
        new AQLPackager(AQLFILE, DICTROOT, DICT_PREFIX, LOTUS_AQL_SRC_ENCODING);
    // The packaged AQL is held as a Java String. A byte encoding is chosen only when it is written
    // out below.
    String aql = p.getAql();

    // Write out the packaged AQL file in the requested encoding.
    OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(AQL_FILE_NAME),
        encodingName);
    // Written in encodingName. Any parser of this file must be given the same encoding.
    out.write(aql);
    out.close();
  }

  // ///////////////////////////////////////////////////////////////////////////
  // Tests begin here.
  // ///////////////////////////////////////////////////////////////////////////

  /**
   * Version of the Named Entity test that uses the named entity extractor packaged into a single
   * string, as opposed to multiple files.
   * 
   * @throws Exception
   */
  @Test
  public void namedEntityTest() throws Exception {
    util.setOutputDir(TestUtils.DEFAULT_OUTPUT_DIR + "/pkgNamedEntity2");
    util.setExpectedDir(TestUtils.DEFAULT_EXPECTED_DIR + "/pkgNamedEntity2");
    util.cleanOutputDir();

    final String AOG_FILE_NAME = util.getOutputDir() + "/namedentity.aog";

    // Must equal the path that generatePackagedAQL writes to, which is the same output directory
    // plus "/namedentity.aql".
    final String AQL_FILE_NAME = util.getOutputDir() + "/namedentity.aql";

    // Regenerate the packaged AQL
    generatePackagedAQL(FILE_ENCODING);

    // Nuke the AOG working directory; the dictionaries should all be
    // inline.
    util.setAogWorkingDir("not a directory name");

    // The .aql and .aog files are already encoding-neutral, so we make sure
    // to load them
    // with a specific encoding to avoid any risk of confusion.

    // Parse the AQL file.
    AvatarSQLParser parser = new AvatarSQLParser(new File(AQL_FILE_NAME), FILE_ENCODING);
    AQLParseTree tree = parser.Input();

    // Generate the execution plan
    Planner planner = new Planner();
    String aog = planner.compileToString(tree);

    // Save the plan out to a file.
    FileWriter aogOut = new FileWriter(AOG_FILE_NAME);
    aogOut.append(aog);
    aogOut.close();

    // Run the test.
    OperatorGraphRunner runner = new OperatorGraphRunner(aog);
    // Runs the packaged extractor over the default 1K-document scan from setUp.
    util.runAOG(scan, runner);

    // Check for failures
    validateNamedEntities();

    System.err.println("Done.");
  }

  /**
   * Modified version of the Named Entity test that runs the unpackaged lotus named entity
   * extractor.
   * 
   * @throws Exception
   */
  @Test
  public void namedEntityTest2() throws Exception {
    final String AQL_FILE_NAME =
        TestConstants.AQL_DIR + "/lotus/namedentity.aql";

    util.setOutputDir(TestUtils.DEFAULT_OUTPUT_DIR + "/pkgNamedEntity");
    util.setExpectedDir(TestUtils.DEFAULT_EXPECTED_DIR + "/pkgNamedEntity");
    util.cleanOutputDir();

    // Run the test.
    util.runAQLFile(scan, AQL_FILE_NAME);

    // Check for failures
    validateNamedEntities();

    System.err.println("Done.");
  }

  /**
   * Runs the production Notes 8 named entity annotator with its on-disk dictionaries.
   * 
   * @throws Exception
   */
  @Test
  public void neTest() throws Exception {
    final String AQL_FILE_NAME = TestConstants.TESTDATA_DIR
        + "/../../resources/Notes8Resources/resources/"
        + "namedentity.aql";

    final String DICTS_DIR = TestConstants.TESTDATA_DIR
        + "/../../resources/Notes8Resources/resources";

    // The AOG working directory is set before the run, pointing at the production resources
    // directory.
    util.setAogWorkingDir(DICTS_DIR);
    util.setOutputDir(TestUtils.DEFAULT_OUTPUT_DIR + "/neHeader");
    util.setExpectedDir(TestUtils.DEFAULT_EXPECTED_DIR + "/neHeader");
    util.cleanOutputDir();

    // Run the test.
    util.runAQLFile(scan, AQL_FILE_NAME);

    System.err.println("Done.");
  }

  /**
   * Generate a copy of the Notes 8 named entity annotator that has all dictionaries inlined.
   * 
   * @throws Exception
   */
  @Test
  public void nePackTest() throws Exception {
    final String outDir = TestUtils.DEFAULT_OUTPUT_DIR + "/nePack";
    // The baseline is produced by this test in the output tree. It is not a stored expected file.
    final String baselineDir = TestUtils.DEFAULT_OUTPUT_DIR + "/nePackBaseline";
    final String packedAqlName = outDir + "/namedentity-packed.aql";

    final File DICTROOT = new File(TestConstants.TESTDATA_DIR
        + "/../../resources/" + "Notes8Resources/resources");

    final String AQL_FILE_NAME = TestConstants.TESTDATA_DIR
        + "/../../resources/Notes8Resources/resources/"
        + "namedentity.aql";

    util.setOutputDir(outDir);
    util.cleanOutputDir();

    // Packing happens before the output directory is switched, so cleaning the baseline directory
    // leaves the packed file alone.
    packProductionNEFile(packedAqlName, FILE_ENCODING);

    // Run the original NE AQL file.
    System.err.print("\n\nRunning original AQL file...\n");
    util.setAogWorkingDir(DICTROOT.getPath());
    util.setOutputDir(baselineDir);
    util.cleanOutputDir();
    // A new scan for each run, so both runs start from the first of the same 1K documents.
    scan = new DBDumpFileScan(TestConstants.ENRON_1K_DUMP);
    util.runAQLFile(scan, AQL_FILE_NAME);

    // Run the packed NE AQL file.
    System.err.print("\n\nRunning packed AQL file...\n");
    // Nuke the AOG working directory; all dictionaries should be inline.
    util.setAogWorkingDir("Not a directory");
    scan = new DBDumpFileScan(TestConstants.ENRON_1K_DUMP);
    // Overrides the "Not a directory" setting just above. The packed run uses DICTROOT as its
    // working directory.
    util.setAogWorkingDir(DICTROOT.getPath());
    util.setOutputDir(outDir);
    util.runAQLFile(scan, packedAqlName, FILE_ENCODING);

    // Check for failures
    util.setExpectedDir(baselineDir);
    // Compares the packed run's outputs against the unpacked run's outputs in baselineDir.
    validateNamedEntities(false);
    System.err.println("Done.");
  }

  /**
   * Generate a copy of the current production-time Named Entity annotator file, packaged into a
   * single AQL file.
   * 
   * @param packedAqlName filename for the output file
   * @throws Exception
   */
  public static void packProductionNEFile(String packedAqlName, String encodingName)
      throws Exception {
    // paths to the unpackaged AQL file and the root of the dictionary
    // directory
    // before packaging
    final String AQL_FILE_NAME = TestConstants.TESTDATA_DIR
        + "/../../resources/Notes8Resources/resources/"
        + "namedentity.aql";

    // Unlike nePackTest, this root is the dictionaries subdirectory. Packaged references are
    // prefixed "dictionaries".
    final File DICTROOT = new File(TestConstants.TESTDATA_DIR
        + "/../../resources/Notes8Resources/resources/"
        + "dictionaries");

    // name of the dictionary directory after packaging
    final String DICT_PREFIX = "dictionaries";

    // Do the packaging.
    AQLPackager p =
        new AQLPackager(new File(AQL_FILE_NAME), DICTROOT, DICT_PREFIX,
            LOTUS_AQL_SRC_ENCODING);
    String packedAQL = p.getAql();

    // Write out the packaged AQL file in the requested encoding.
    OutputStreamWriter out =
        new OutputStreamWriter(new FileOutputStream(packedAqlName), encodingName);
    // Written in encodingName. Any compiler or parser of this file must be given the same
    // encoding.
    out.append(packedAQL);
    out.close();
  }

  /**
   * Modified version of the Named Entity test that runs the header variant of the production named
   * entity extractor.
   * 
   * @throws Exception
   */
  public void neHeaderTest() throws Exception {
    // Has no @Test annotation, so it runs only when called directly. It uses the same neHeader
    // directories as neTest.
    final String AQL_FILE_NAME = TestConstants.TESTDATA_DIR
        + "/../../resources/Notes8Resources/resources/"
        + "namedentity-header.aql";

    util.setOutputDir(TestUtils.DEFAULT_OUTPUT_DIR + "/neHeader");
    util.setExpectedDir(TestUtils.DEFAULT_EXPECTED_DIR + "/neHeader");
    util.cleanOutputDir();

    // Run the test.
    util.runAQLFile(scan, AQL_FILE_NAME);

    System.err.println("Done.");
  }

  /**
   * Call {@link CompileAQL} on the AQL file generated by {@link #generatePackagedAQL(String)} and
   * compile it down to an AOG file.
   * 
   * @throws Exception
   */
  @Test
  public void compileAQLTest() throws Exception {

    util.setOutputDir(TestUtils.DEFAULT_OUTPUT_DIR + "/compileAQL");
    util.setExpectedDir(TestUtils.DEFAULT_EXPECTED_DIR + "/compileAQL");
    util.cleanOutputDir();

    final String AOG_FILE_NAME = util.getOutputDir() + "/namedentity.aog";

    final String AQL_FILE_NAME = util.getOutputDir() + "/namedentity.aql";

    // Regenerate the packaged AQL
    generatePackagedAQL(FILE_ENCODING);

    // Input and output encodings both equal FILE_ENCODING, which generatePackagedAQL used to write
    // the file.
    CompileAQL.run(AQL_FILE_NAME, AOG_FILE_NAME, FILE_ENCODING,
        FILE_ENCODING, true);

    OperatorGraphRunner runner =
        new OperatorGraphRunner(new File(AOG_FILE_NAME), FILE_ENCODING);

    util.runAOG(scan, runner);

    // Check for failures
    validateNamedEntities();

    System.err.println("Done.");
  }

  /**
   * This is the same as {@link #compileAQLTest()}, except it uses an unmodified copy of the Notes 8
   * namedentity.aql.
   * 
   * @throws Exception
   */
  @Test
  public void compileLotusAQLTest() throws Exception {

    util.setOutputDir(TestUtils.DEFAULT_OUTPUT_DIR + "/compileLotusAQL");
    util.setExpectedDir(TestUtils.DEFAULT_EXPECTED_DIR + "/compileLotusAQL");
    util.cleanOutputDir();

    final String AOG_FILE_NAME = util.getOutputDir() + "/namedentity.aog";

    final String AQL_FILE_NAME = util.getOutputDir() + "/namedentity.aql";

    // Regenerate the packaged AQL
    packProductionNEFile(AQL_FILE_NAME, FILE_ENCODING);

    // Reads the packaged production file in the encoding that packProductionNEFile wrote it in.
    CompileAQL.run(AQL_FILE_NAME, AOG_FILE_NAME, FILE_ENCODING,
        FILE_ENCODING, false);

    OperatorGraphRunner runner =
        new OperatorGraphRunner(new File(AOG_FILE_NAME), FILE_ENCODING);

    util.runAOG(scan, runner);

    // Check for failures
    validateNamedEntities();

    System.err.println("Done.");
  }

  /**
   * Run the compiler on the output of {@link #packProductionNEFile(String, String)}, compile it
   * down to an AOG file, and then run the AOG.
   * 
   * @throws Exception
   */
  @Test
  public void utf16CompileTest() throws Exception {
    // The encoding we're using to represent our packaged AQL file. It's
    // whatever java.lang.Character does naturally.
    final String encodingName = "UTF-16";

    util.setOutputDir(TestUtils.DEFAULT_OUTPUT_DIR + "/utf16Compile");
    util.setExpectedDir(TestUtils.DEFAULT_EXPECTED_DIR + "/utf16Compile");
    util.cleanOutputDir();

    final String AOG_FILE_NAME = util.getOutputDir() + "/namedentity.aog";

    final String AQL_FILE_NAME = util.getOutputDir() + "/namedentity.aql";

    // Package the production AQL file and UTF-16-encode it.
    packProductionNEFile(AQL_FILE_NAME, "UTF-16");

    // Convert the UTF-16-encoded packed AQL into an AOG file.
    CompileAQL.run(AQL_FILE_NAME, AOG_FILE_NAME, "UTF-16", "UTF-16", true);

    Log.log(MsgType.Log, "Compiled AQL to %s", AOG_FILE_NAME);

    // The AOG was written as UTF-16 by CompileAQL, so it is read back with the same encoding.
    OperatorGraphRunner runner =
        new OperatorGraphRunner(new File(AOG_FILE_NAME), encodingName);

    // We wipe the working directory for internal dictionary references
    // so that we know that off-disk dictionaries can't interfere with
    // the results.
    util.setAogWorkingDir("This param shouldn't be used; all "
        + "dicts are inline!");
    // The working directory is not a real path at this point. The run must succeed with inline
    // dictionaries only.
    util.runAOG(scan, runner);

    System.err.println("Done.");
  }

  // ///////////////////////////////////////////////////////////////////////////
  // "Helper" methods to reduce code duplication in the tests.
  // ///////////////////////////////////////////////////////////////////////////

  private void validateNamedEntities() throws IOException, Exception {
    validateNamedEntities(true);
  }

  /**
   * Compares each named output file with its expected copy. A new output view of the extractor
   * needs its file added here.
   */
  private void validateNamedEntities(boolean truncate) throws IOException, Exception {
    util.compareAgainstExpected("AllStates.htm", truncate);
    util.compareAgainstExpected("InternetEmail.htm", truncate);
    util.compareAgainstExpected("NotesEmail.htm", truncate);
    util.compareAgainstExpected("Organization.htm", truncate);
    util.compareAgainstExpected("Person.htm", truncate);
    util.compareAgainstExpected("PersonalNotesEmail.htm", truncate);
    util.compareAgainstExpected("PersonSingleToken.htm", truncate);
    util.compareAgainstExpected("PhoneNumber.htm", truncate);
    util.compareAgainstExpected("URL.htm", truncate);
    util.compareAgainstExpected("Zipcodes.htm", truncate);
  }
}
