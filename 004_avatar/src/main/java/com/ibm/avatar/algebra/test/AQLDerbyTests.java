package com.ibm.avatar.algebra.test;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.datamodel.FieldGetter;
import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.datamodel.TupleList;
import com.ibm.avatar.algebra.output.ToHTML;
import com.ibm.avatar.algebra.scan.AOMAnnotScan;
import com.ibm.avatar.algebra.scan.AOMDocScan;
import com.ibm.avatar.algebra.scan.DBDumpFileScan;
import com.ibm.avatar.algebra.scan.DocScan;
import com.ibm.avatar.algebra.util.AOMBackendAdaptor;
import com.ibm.avatar.algebra.util.TestUtils;
import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aom.ingester.Document;
import com.ibm.avatar.aom.ingester.DocumentContainer;
import com.ibm.avatar.aom.ingester.DocumentIngester;
import com.ibm.avatar.api.OperatorGraphRunner;
import com.ibm.avatar.aql.AQLParseTree;
import com.ibm.avatar.aql.AvatarSQLParser;
import com.ibm.avatar.aql.planner.AnnotPlan;
import com.ibm.avatar.aql.planner.Planner;
import com.ibm.avatar.exceptions.MetaNoMatchException;
import com.ibm.avatar.logging.Log;
import com.ibm.avatar.logging.MsgType;

import java.io.File;
import java.io.FileWriter;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Unit tests for the AQL-derby data model backend.
 * 
 */
public class AQLDerbyTests {

  /**
   * Main method for ad-hoc testing.
   * 
   * @param args
   */
  public static void main(String[] args) {
    // Runs one test outside JUnit, calling setUp and tearDown around it in the same order JUnit
    // would.
    try {
      AQLDerbyTests t = new AQLDerbyTests();
      t.setUp();
      long startMS = System.currentTimeMillis();

      t.aomPersistMultiAttrTest();

      long endMS = System.currentTimeMillis();
      t.tearDown();

      double elapsedSec = (endMS - startMS) / 1000.0;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static final String MISC_OUTPUT_DIR =
      TestUtils.DEFAULT_OUTPUT_DIR + "/aqlDerbyTests";

  public static final String MISC_EXPECTED_DIR =
      TestUtils.DEFAULT_EXPECTED_DIR + "/aqlDerbyTests";

  /**
   * Longest document text stored in the backend, in characters. loadDocs cuts longer texts to this
   * length.
   */
  public static final int MAX_DOCTEXT_LENGTH = 15 * 1000;

  public static final String DERBY_AOM_DBNAME = "aom";

  /**
   * Name of the annotation type that we persist to the AOM backend in the tests below.
   */
  public static final String PHONE_NUMBER_TYPE_NAME = "PhoneNumber";

  /**
   * Name of the copy of "PhoneNumber" that we persist to the AOM backend in some tests below.
   */
  public static final String PHONE_NUMBER_COPY_ANNOT_NAME = "PhoneNumberCopy";

  /**
   * Name of the document type that we persist to the AOM backend and read back from there in the
   * tests below
   */
  public static final String DOC_TYPE_NAME = "Email";

  /**
   * Number of documents we put into the embedded derby instance for testing.
   */
  public static final int NDOCS = 1000;

  public static final int FEEDBACK_INTERVAL_DOCS = 1000;

  /**
   * One backend per test instance, on the database "aom" in the current directory. setUp wipes and
   * reopens it before every test.
   */
  AOMBackendAdaptor backend = new AOMBackendAdaptor(".", DERBY_AOM_DBNAME);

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

    util.setOutputDir(MISC_OUTPUT_DIR);
    util.setExpectedDir(MISC_EXPECTED_DIR);
    util.cleanOutputDir();

    // Set the thread priority unreasonably low to minimize the interference with other
    // processes...
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

    // clearOutDB closes the backend before wiping it, so it runs before open(). The backend must
    // be open before the document count below can scan it.
    clearOutDB();
    backend.wipeAllButDocs();
    backend.open();

    // Count the documents already stored in the backend.
    int ndocs = 0;
    // Counts stored documents by pulling them one at a time. The memo cache is reset before each
    // pull, as in every scan loop in this class.
    try {
      DocScan tmp = new AOMDocScan(backend, DOC_TYPE_NAME);
      MemoizationTable mt = new MemoizationTable(tmp);
      while (mt.haveMoreInput()) {
        mt.resetCache();

        tmp.getNext(mt);

        ndocs++;
      }
    } catch (MetaNoMatchException e) {
      // Type doesn't exist. We just zero out the ndocs counter, causing
      // the documents to
      // be persisted.
    }

    // Any mismatch, whether fewer or more documents, makes loadDocs wipe the database and reload
    // exactly NDOCS documents.
    if (NDOCS != ndocs) {
      Log.log(MsgType.Debug, "%d documents in AOM land; expected %d", ndocs, NDOCS);

      // Populate the backend if necessary.
      loadDocs();
    }

    // loadDocs leaves the backend open, but the tests below need it open on every path out of
    // setUp.
    if (false == backend.isOpen()) {
      backend.open();
    }

    if (false == backend.isOpen()) {
      backend.open();
    }
  }

  /**
   * Clears out the database to make sure we're starting with a fresh one.
   * 
   * @throws Exception
   */
  private void clearOutDB() throws Exception {
    // Closes only when open, so this also works on a backend that was never opened.
    if (true == backend.isOpen()) {
      backend.close();
    }
    backend.wipe();
  }

  /**
   * Load the first N documents from the Enron dump into the embedded derby instance, emptying the
   * derby instance first. Uses the default document order.
   * 
   * @throws Exception
   */
  public void loadDocs() throws Exception {
    // Make sure the DB is fully empty.
    clearOutDB();
    backend.open();

    String ID_ATTR = "id";
    String TEXT_ATTR = "text";

    // Create a document ingester outside the loop, to get it to
    // initialize itself.
    DocumentIngester ingester = backend.createDocIngester();
    // Create the template for the the documents that will be ingested.
    Document templateDoc = ingester.createTemplateDocument();
    // Add the two attributes we're going to fill in.
    templateDoc.addAttribute(ID_ATTR, Document.AttributeType.INTEGER);
    templateDoc.addAttribute(TEXT_ATTR, Document.AttributeType.STRING);

    // Create the document container. It's ok to do this once and insert
    // multiple documents, as long as there aren't
    // any other threads inserting documents into this container.
    DocumentContainer docContainer = ingester.createDocumentContainer(DOC_TYPE_NAME, templateDoc,
        ID_ATTR, TEXT_ATTR, false);

    // The container is opened once before the loop. It is closed only after all documents are
    // added.
    docContainer.open();

    // This local scan shadows the field of the same name. It reads the large dump but stops after
    // NDOCS documents.
    DocScan scan = new DBDumpFileScan(TestConstants.ENRON_37939_DUMP);
    FieldGetter<Span> getText = scan.textGetter();

    MemoizationTable mt = new MemoizationTable(scan);

    int ndoc = 0;
    // Stops at NDOCS documents or at the end of the dump, whichever comes first. If the dump ends
    // early, the stored count differs from NDOCS and the next setUp reloads.
    while (ndoc < NDOCS && mt.haveMoreInput()) {
      mt.resetCache();
      // Standard query result format, but we only want the first
      // record;
      // it contains a row representing the current document
      Tuple doc = scan.getResultsAsTupleList(mt).iterator().next();

      // The same template is refilled for every document. Its id comes from the tuple's object id
      // within its type.
      templateDoc.setAttributeValue(ID_ATTR, doc.getOid().getIDInType());
      String text = getText.getVal(doc).getText();

      // Truncate overly-long messages to limit space
      // used by the DB.
      if (text.length() > MAX_DOCTEXT_LENGTH) {
        // Example: a 20000-character text is stored as its first 15000 characters.
        text = text.substring(0, MAX_DOCTEXT_LENGTH);
      }

      templateDoc.setAttributeValue(TEXT_ATTR, text);

      docContainer.addDocument(templateDoc);

      ndoc++;
    }

    // The container is closed before the backend. The backend is then reopened so callers get it
    // open.
    docContainer.close();
    backend.close();

    backend.open();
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
   * Generic internal test function. Runs the given AQL test case using the default scan.
   * 
   * @param prefix prefix of the .aql and .htm files for this test case.
   * @throws Exception
   */
  private void genericTestCase(String prefix) throws Exception {
    // Uses the planner's default implementation type.
    genericTestCase(prefix, Planner.DEFAULT_IMPL_TYPE);
  }

  /**
   * Generic internal test function. Runs the given AQL test case using the default scan and the
   * specified planner implementation type.
   * 
   * @param prefix prefix of the .aql and .htm files for this test case.
   * @throws Exception
   */
  private void genericTestCase(String prefix, Planner.ImplType implType) throws Exception {
    // Construct the filename for the .aql file.
    String AQLFILE_NAME = FormatHack.format("%s/%s.aql", TestConstants.AQL_DIR, prefix);

    // Set up the output and expected-output directories for this test
    // case.
    util.setOutputDir(FormatHack.format("%s/%s", TestUtils.DEFAULT_OUTPUT_DIR, prefix));
    // Replaces the class-level output and expected directories set in setUp with per-test
    // directories named after the prefix.
    util.setExpectedDir(FormatHack.format("%s/%s", TestUtils.DEFAULT_EXPECTED_DIR, prefix));
    util.cleanOutputDir();

    File file = new File(AQLFILE_NAME);

    AvatarSQLParser parser = new AvatarSQLParser(file);
    AQLParseTree tree = parser.Input();

    Log.log(MsgType.Debug, "Compiling %d AQL statements...", tree.getTopLevelNodes().size());

    Planner p = new Planner(implType);

    String aog = p.compileToString(tree);

    // Save the compiled-to-AOG version of the input AQL file.
    FileWriter aogOut = new FileWriter(new File(util.getOutputDir(), "plan.aog"));
    // Saves the compiled plan as plan.aog in the test's output directory before it runs.
    aogOut.append(aog);
    aogOut.close();

    // Runs on the field scan, which is the 1K dump unless the test replaced it.
    util.runAOGStr(scan, aog);
  }

  // ///////////////////////////////////////////////////////////////////////////
  // Tests begin here.
  // ///////////////////////////////////////////////////////////////////////////

  /**
   * Basic test: write the extraction results to the embedded derby DB.
   * 
   * @throws Exception
   */
  @Test
  public void aomPersistTest() throws Exception {
    final String filename = TestConstants.AQL_DIR + "/aomPersistTest.aql";

    // The runner reads its input from the backend's Email documents through setAOMInput. This scan
    // is not handed to it.
    scan = new DBDumpFileScan(TestConstants.ENRON_10K_DUMP);

    File in = new File(filename);

    // First, parse the file.
    AvatarSQLParser parser = new AvatarSQLParser(in);
    AQLParseTree tree = parser.Input();

    // Next, plan the parsed statements.
    Planner p = new Planner();

    AnnotPlan plan = p.compileToPlan(tree);

    String aog = plan.toAOGString();

    System.err.print("-----\nAOG plan is:\n" + aog);

    OperatorGraphRunner runner = new OperatorGraphRunner(aog);
    runner.setWorkingDir(TestUtils.DEFAULT_DICTS_DIR);
    // "Email" is the same type name as DOC_TYPE_NAME, which setUp loaded.
    runner.setAOMInput(backend, "Email");
    runner.setAOMOutput();
    runner.run();

    System.err.println("Done.");
  }

  /**
   * Smoke-test: persist multiple attributes generated by getText for an AOM annotation type.
   * 
   * @throws Exception
   */
  @Test
  public void aomPersistAnnotationGetTextTest() throws Exception {

    // fetch 10K mails and set them to run through the query
    scan = new DBDumpFileScan(TestConstants.ENRON_10K_DUMP);

    final String TEST_AQL =

        "select D.match as name , GetText(D.match) as namestr  into FirstName "
            + " from Dictionary('dictionaries/first.dict', DocScan.text) D;";

    // AQL parsing stage
    AvatarSQLParser parser = new AvatarSQLParser(TEST_AQL);
    AQLParseTree tree = parser.Input();

    Planner p = new Planner();

    AnnotPlan plan = p.compileToPlan(tree);

    String aog = plan.toAOGString();

    OperatorGraphRunner runner = new OperatorGraphRunner(aog);
    runner.setWorkingDir(TestUtils.DEFAULT_DICTS_DIR);
    runner.setAOMInput(backend, "Email");
    runner.setAOMOutput();
    runner.run();

    System.err.println("Done.");
  }

  /**
   * Smoke-test: persist multiple annotation data of a span's met-of spans for an AOM annotation
   * type and read back
   * 
   * @throws Exception
   */
  @Test
  public void aomPersistSpanTextValueTest() throws Exception {

    // fetch 10K mails and set them to run through the query
    scan = new DBDumpFileScan(TestConstants.ENRON_10K_DUMP);

    final String TEST_AQL =
        "select D.match as name "
            + "  into FirstName "
            + " from Dictionary('dictionaries/first.dict', DocScan.text) D;";

    System.out.println(TEST_AQL);

    // AQL parsing stage
    AvatarSQLParser parser = new AvatarSQLParser(TEST_AQL);
    AQLParseTree tree = parser.Input();

    Planner p = new Planner();

    AnnotPlan plan = p.compileToPlan(tree);

    String aog = plan.toAOGString();

    OperatorGraphRunner runner = new OperatorGraphRunner(aog);
    runner.setWorkingDir(TestUtils.DEFAULT_DICTS_DIR);
    runner.setAOMInput(backend, "Email");
    runner.setAOMOutput(true);
    runner.run();

    // later read the annotation and string objects
    System.err.print("Reading back persisted annotations...");

    final String HTMLFILE = "AOMFirstNames.htm";
    final String annotationName = "FirstName";

    // Reading back persisted annotations: Email documents drive the FirstName annotation scan.
    // ToHTML writes each tuple to the HTML file as it passes through.
    AOMDocScan docscan = new AOMDocScan(backend, DOC_TYPE_NAME);
    AOMAnnotScan annotScan = new AOMAnnotScan(backend, annotationName, docscan);
    ToHTML dump = new ToHTML(new File(util.getOutputDir(), HTMLFILE), annotScan);

    int nAnnot = 0;
    MemoizationTable mt = new MemoizationTable(dump);

    // Drains the whole operator chain so that the HTML file is complete before it is compared.
    // nAnnot totals the tuples seen.
    while (mt.haveMoreInput()) {
      mt.resetCache();

      TupleList tups = dump.getResultsAsTupleList(mt);

      nAnnot += tups.size();
    }

    // Check for failures
    util.compareAgainstExpected(HTMLFILE);

    System.err.println("Done.");
  }

  /**
   * Smoke-test: persist multiple annotation data of a span's met-of spans for an AOM annotation
   * type.
   * 
   * @throws Exception
   */
  @Test
  public void aomPersistMultiAttrTest() throws Exception {
    final String filename = TestConstants.AQL_DIR + "/personMultiCountries.aql";

    // fetch 10K mails and set them to run through the query
    scan = new DBDumpFileScan(TestConstants.ENRON_10K_DUMP);

    File in = new File(filename);

    // AQL parsing stage
    AvatarSQLParser parser = new AvatarSQLParser(in);
    AQLParseTree tree = parser.Input();

    Planner p = new Planner();

    AnnotPlan plan = p.compileToPlan(tree);

    String aog = plan.toAOGString();

    OperatorGraphRunner runner = new OperatorGraphRunner(aog);
    runner.setWorkingDir(TestUtils.DEFAULT_DICTS_DIR);
    runner.setAOMInput(backend, "Email");
    runner.setAOMOutput(true);
    runner.run();

    System.err.println("Done.");
  }
}
