package com.ibm.avatar.algebra.test;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.datamodel.FieldGetter;
import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.TLIter;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.datamodel.TupleList;
import com.ibm.avatar.algebra.output.ToAOM;
import com.ibm.avatar.algebra.output.ToHTML;
import com.ibm.avatar.algebra.relational.Project;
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
import com.ibm.avatar.exceptions.MetaNoMatchException;
import com.ibm.avatar.logging.Log;
import com.ibm.avatar.logging.MsgType;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests for the AOM implementations that use Derby as the backend repository.
 */
public class AOMDerbyTests {

  /**
   * Maximum number of characters of a document to get from the Enron dump.
   */
  public static final int MAX_DOCTEXT_LENGTH = 15000;

  /**
   * Name of persistent Derby database to hold annotations.
   */
  public static final String DERBY_AOM_DBNAME = "aom";

  /**
   * Name of the type of annotations to store in the AOM repository.
   */
  public static final String PHONE_NUMBER_TYPE_NAME = "PhoneNumber";

  /**
   * Name we will use for the second layer of annotations on top of phone numbers.
   */
  public static final String PHONE_NUMBER_COPY_ANNOT_NAME = "PhoneNumberCopy";

  /**
   * Name of the document collection we will use to load the AOM backend. Change this variable if
   * you change the file specified by TestConstants.ENRON_37939_DUMP.
   */
  public static final String DOC_TYPE_NAME = "Email";

  /**
   * Number of documents to load from the Enron dump into the AOM store.
   */
  public static final int NDOCS = 1000;

  /**
   * How many documents to wait between progress reports.
   */
  public static final int FEEDBACK_INTERVAL_DOCS = 1000;

  /**
   * Runs setup and one test outside JUnit. tearDown is not called, so Derby stays booted until the
   * JVM exits.
   */
  public static void main(String[] args) throws Exception {
    AOMDerbyTests at = new AOMDerbyTests();

    long startMS = System.currentTimeMillis();
    at.setUp();
    long endMS = System.currentTimeMillis();
    double elapsedSec = (endMS - startMS) / 1000.0;

    long startMS1 = System.currentTimeMillis();
    at.testPersistPhone();
    long endMS1 = System.currentTimeMillis();
    double elapsedSec1 = (endMS1 - startMS1) / 1000.0;

  }

  /**
   * The store lives under the working directory, so the tests depend on the directory they are run
   * from.
   */
  AOMBackendAdaptor backend = new AOMBackendAdaptor(".", DERBY_AOM_DBNAME);

  TestUtils util = new TestUtils();

  /**
   * This test writes data to a directory, so set up the test cleanly every time.
   * 
   * @throws Exception
   */
  @Before
  public void setUp() throws Exception {

    // Run at the lowest thread priority.
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

    // Blow away any data out of a previous test run.
    clearOutDB();

    /*
     * Make sure the docs are loaded into the AOM store.
     */
    backend.wipeAllButDocs();
    backend.open();
    int ndocs = 0;
    try {
      // When no Email type exists yet, this throws MetaNoMatchException and ndocs stays 0, which
      // forces the load below.
      DocScan tmp = new AOMDocScan(backend, DOC_TYPE_NAME);
      MemoizationTable mt = new MemoizationTable(tmp);
      // The cache is reset before each pull, as in every loop in this class, and each pull is
      // counted as one document.
      while (mt.haveMoreInput()) {
        mt.resetCache();
        tmp.getNext(mt);
        ndocs++;
      }
    } catch (MetaNoMatchException e) {
      // No documents in the repository; this is expected behavior the first time we load the
      // documents.
    }
    // Any count other than NDOCS triggers a full reload, not only an empty store. A partial
    // earlier load counts as a mismatch, and loadDocs wipes everything before loading again.
    if (NDOCS != ndocs) {
      // Only load the documents if we have to.
      Log.log(MsgType.Log, "%d documents in AOM land; expected %d", ndocs, NDOCS);
      loadDocs();
    } // if (NDOCS != ndocs)

    // Ensures every test starts with an open backend, whether or not loadDocs ran.
    if (false == backend.isOpen()) {
      backend.open();
    }
  }

  @After
  public void tearDown() {
    // Clean up any locks on the Derby database so we can use it in another process.
    try {
      // Derby shuts down the whole embedded engine when given this URL with no database name, and
      // it reports a successful shutdown by throwing SQLException. The empty catch is therefore
      // the normal path. The shutdown releases the database locks so another process can open the
      // store.
      DriverManager.getConnection("jdbc:derby:;shutdown=true");
    } catch (SQLException e) {
      // Do nothing.
    }

    // Encourage garbage collection between tests.
    System.gc();
  }

  private void clearOutDB() throws Exception {

    // Close before wiping so no open backend is left holding the store.
    if (backend.isOpen())
      backend.close();

    // Call wipe() rather than wipeAllButDocs() because we are loading in new docs.
    backend.wipe();

  }

  /**
   * Make sure the document collection is loaded into the AOM store.
   * 
   * @throws Exception
   */
  public void loadDocs() throws Exception {

    // This wipes the documents too, unlike the wipeAllButDocs call in setUp, so the container is
    // filled from an empty store.
    clearOutDB();
    backend.open();

    final String ID_ATTR = "id";
    final String TEXT_ATTR = "text";

    // Template object used to generate individual document tuples
    DocumentIngester ingester = backend.createDocIngester();
    // A single template object is refilled and passed to addDocument for every document, so both
    // attributes are set on each pass.
    Document templateDoc = ingester.createTemplateDocument();
    templateDoc.addAttribute(ID_ATTR, Document.AttributeType.INTEGER);
    templateDoc.addAttribute(TEXT_ATTR, Document.AttributeType.STRING);

    DocumentContainer docContainer =
        ingester.createDocumentContainer(DOC_TYPE_NAME, templateDoc, ID_ATTR, TEXT_ATTR, false);

    docContainer.open();

    DocScan scan = new DBDumpFileScan(TestConstants.ENRON_37939_DUMP);
    FieldGetter<Span> getText = scan.textGetter();
    MemoizationTable mt = new MemoizationTable(scan);

    // Add documents to the container.
    int ndoc = 0;
    // Stops at NDOCS or at the end of the dump, whichever comes first. If the dump holds fewer
    // than NDOCS documents, the stored count never matches and setUp reloads on every run.
    for (; ndoc < NDOCS && mt.haveMoreInput(); ndoc++) {
      mt.resetCache();
      Tuple doc = scan.getResultsAsTupleList(mt).iterator().next();
      templateDoc.setAttributeValue(ID_ATTR, doc.getOid().getIDInType());
      String text = getText.getVal(doc).getText();
      // Trim long documents down to 15K.
      if (text.length() > MAX_DOCTEXT_LENGTH) {
        text = text.substring(0, MAX_DOCTEXT_LENGTH);
      }
      templateDoc.setAttributeValue(TEXT_ATTR, text);
      docContainer.addDocument(templateDoc);

    }

    docContainer.close();

    // Reopens the backend after the container is closed, so callers get an open backend back.
    backend.close();
    backend.open();

  }

  /**
   * Dummy test that just makes sure the setUp method is working.
   */
  @Test
  public void testJustSetup() {}

  /**
   * Checks that the document scan returns the same text that is stored in Derby.
   */
  @Test
  public void testAOMDocScan() throws Exception {
    if (false == backend.isOpen()) {
      backend.open();
    }

    // The document scan is under test.
    AOMDocScan scan = new AOMDocScan(backend, DOC_TYPE_NAME);
    FieldGetter<Span> getText = scan.textGetter();

    int nResults = 0;

    // Points Derby at the same directory the backend was built with ("."), so DERBY_AOM_DBNAME
    // opens the same database the scan reads.
    System.setProperty("derby.system.home", ".");
    Class.forName("org.apache.derby.jdbc.EmbeddedDriver").newInstance();
    Connection conn = DriverManager.getConnection("jdbc:derby:" + DERBY_AOM_DBNAME);

    // Add this index to the docs table
    Statement stmt = conn.createStatement();
    // Index on docid for the per-document lookup in the loop below.
    stmt.execute("create index aomdata.email_docid_ix on aomdata.type_email(docid)");
    stmt.close();

    String sqlfmt = "select text from aomdata.type_email where docid = ?";
    PreparedStatement getEmailStmt = conn.prepareStatement(sqlfmt);

    MemoizationTable mt = new MemoizationTable(scan);
    while (mt.haveMoreInput()) {
      mt.resetCache();
      TupleList tups = scan.getResultsAsTupleList(mt);
      // The scan must return exactly one single-column tuple per document.
      Assert.assertEquals(1, tups.size());
      Tuple tup = tups.iterator().next();
      Assert.assertEquals(1, tup.getWidth());
      String docText = getText.getVal(tup).getText();

      // See what email we actually got.
      int docidInt = tup.getOid().getIDInType();
      String docTypeName = tup.getOid().getTypeID().getStringValue();
      Assert.assertEquals(DOC_TYPE_NAME, docTypeName);

      // Pull the original data out of Derby.

      getEmailStmt.setInt(1, docidInt);
      getEmailStmt.execute();
      ResultSet rs = getEmailStmt.getResultSet();
      Assert.assertTrue(rs.next());
      String origText = rs.getString(1);

      // Check for special characters that don't get mapped correctly
      String[] SPECIAL = {"2;"};

      // Documents whose stored text contains any SPECIAL string skip the text comparison but are
      // still counted toward NDOCS.
      boolean noSpecial = true;
      for (int i = 0; i < SPECIAL.length; ++i) {
        if (origText.contains(SPECIAL[i])) {
          noSpecial = false;
        }
      }
      if (noSpecial) {
        // Make sure the text of the document came back intact.
        String shortenedText = TestUtils.shorten(origText, MAX_DOCTEXT_LENGTH);
        Assert.assertEquals(shortenedText, docText);
      }
      nResults++;

      // With FEEDBACK_INTERVAL_DOCS equal to NDOCS, this logs only once for a 1000-document load.
      if (nResults % FEEDBACK_INTERVAL_DOCS == 0) {
        Log.log(MsgType.Log, "Read %d documents.", nResults);
      }
    }

    Log.log(MsgType.Log, "Read %d documents total.\n", nResults);

    // Make sure we got all the docs
    Assert.assertEquals(NDOCS, nResults);

  }

  /**
   * Put some annotations into the backend, and then use an ordinary HTML dump operator to make
   * sure they're still there.
   */
  @Test
  public void testPersistPhone() throws Exception {
    persistPhone();

    System.err.print("Reading back persisted annotations...");

    final String HTMLFILE = "AOMPhoneNumber.htm";

    AOMDocScan docscan = new AOMDocScan(backend, DOC_TYPE_NAME);
    AOMAnnotScan annotScan = new AOMAnnotScan(backend, PHONE_NUMBER_TYPE_NAME, docscan);

    ToHTML dump = new ToHTML(new File(util.getOutputDir(), HTMLFILE), annotScan);

    int nAnnot = 0;
    // Pulling every document through the dump is what writes the HTML file compared below.
    MemoizationTable mt = new MemoizationTable(dump);
    while (mt.haveMoreInput()) {
      mt.resetCache();
      TupleList tups = dump.getResultsAsTupleList(mt);
      nAnnot += tups.size();
    }

    // Compare the contents of the HTML dump against the expected contents.
    util.compareAgainstExpected(HTMLFILE);

    System.err.println("Done.");

  }

  /**
   * Annotation persistence benchmark: How long does it take to save a bunch of annotations in the
   * AOM store?
   */
  @Test
  public void benchPersist() throws Exception {

    System.err.println("Running test with persistence *disabled*");
    long startMS = System.currentTimeMillis();
    int nannot = dontPersistPhone();
    long endMS = System.currentTimeMillis();
    double elapsedSecNoPersist = (endMS - startMS) / 1000.0;
    // Double division, so a run measured at 0 ms gives Infinity rather than an exception.
    double annotPerSecNoPersist = nannot / elapsedSecNoPersist;

    System.err.println("Running test with persistence *enabled*");
    startMS = System.currentTimeMillis();
    persistPhone();
    endMS = System.currentTimeMillis();
    double elapsedSec = (endMS - startMS) / 1000.0;
    double annotPerSec = nannot / elapsedSec;

    // Subtracts the extraction-only time to isolate the cost of persisting. Example: 500
    // annotations, 2.0 s without persistence and 5.0 s with it, gives 3.0 s and about 167
    // annotations/s. Both rates use the annotation count from the non-persisting run. A zero or
    // negative difference yields Infinity or a negative rate, because this is double division.
    double normalizedSec = elapsedSec - elapsedSecNoPersist;
    double normAnnotPerSec = nannot / normalizedSec;

    System.err.println("Done.");

  }

  /**
   * Runs fastphone over the AOM documents and persists the resulting annotations.
   */
  private void persistPhone() throws Exception {

    final String INFILE_NAME = TestConstants.AOG_DIR + "/fastphone.aog";
    OperatorGraphRunner runner = new OperatorGraphRunner(new File(INFILE_NAME));

    runner.setAOMInput(backend, DOC_TYPE_NAME);
    runner.setAOMOutput();
    runner.run();

  }

  /**
   * Runs fastphone over the AOM documents without persistence and returns the number of
   * annotations produced.
   */
  private int dontPersistPhone() throws Exception {

    final String INFILE_NAME = TestConstants.AOG_DIR + "/fastphone.aog";
    OperatorGraphRunner runner = new OperatorGraphRunner(new File(INFILE_NAME));

    runner.setAOMInput(backend, DOC_TYPE_NAME);
    runner.setNoOutput();
    runner.run();

    return runner.getTotalAnnotProd();

  }

  /**
   * Basic test of persisting annotations on top of other annotations.
   */
  @Test
  public void testPersistSecondAnnot() throws Exception {

    System.err.println("Putting some annotations into the AOM store.");
    persistPhone();

    System.err.println("Adding second layer of annotations...");
    AOMAnnotScan scan = new AOMAnnotScan(backend, PHONE_NUMBER_TYPE_NAME,
        new AOMDocScan(backend, DOC_TYPE_NAME));
    // Re-emits each PhoneNumber annotation under the PhoneNumberCopy type, building a second layer
    // on top of the first.
    Project project = new Project(PHONE_NUMBER_COPY_ANNOT_NAME, null, null, scan);

    ToAOM writeOp = new ToAOM(project, backend, false);

    MemoizationTable mt = new MemoizationTable(writeOp);
    int nAnnot = 0;
    int nDoc = 0;
    while (mt.haveMoreInput()) {
      mt.resetCache();
      TupleList tups = writeOp.getResultsAsTupleList(mt);
      nAnnot += tups.size();
      nDoc++;
      if (nDoc % 1000 == 0) {
        Log.log(MsgType.Log, "Persisted %d annotations on %d docs.", nAnnot, nDoc);
      }
    }

    Log.log(MsgType.Log, "Persisted %d annotations total.\n", nAnnot);

    // 129 is the annotation count expected for the NDOCS-document load.
    Assert.assertEquals(129, nAnnot);

    System.err.println("Done.");

  }

  /**
   * Basic test of reading back annotations created with the persistSecondAnnot method.
   */
  public void testScanSecondAnnot() throws Exception {
    // Persists the PhoneNumberCopy layer first, so the scan below has something to read.
    testPersistSecondAnnot();

    System.err.println("Reading back annotations...");

    // Make sure we can get them back out of the AOM store and into a scan.
    long startMS = System.currentTimeMillis();
    AOMAnnotScan scan = new AOMAnnotScan(backend, PHONE_NUMBER_COPY_ANNOT_NAME,
        new AOMDocScan(backend, DOC_TYPE_NAME));
    MemoizationTable mt = new MemoizationTable(scan);
    int ndoc = 0;
    int nannot = 0;
    while (mt.haveMoreInput()) {
      mt.resetCache();
      TupleList interiorTups = scan.getResultsAsTupleList(mt);
      for (TLIter itr = interiorTups.iterator(); itr.hasNext();) {
        itr.next();
        nannot++;
      }
      ndoc++;

      // Provide a progress report.
      if (0 == ndoc % 1000) {
        Log.log(MsgType.Log, "AOMScan read %d annotations for %d docs.\n", nannot, ndoc);
      }
    }

    long endMS = System.currentTimeMillis();
    double elapsedSec = (endMS - startMS) / 1000.0;

    // Assert that we saw the phone number
    if (37939 == ndoc) {
      Assert.assertEquals(11707, nannot);
    } else if (1_000 == ndoc) {
      Assert.assertEquals(129, nannot);
    } else {
      throw new Exception(
          FormatHack.format("Expected either 1000 or 37939 documents, but got %d", ndoc));
    }
  }

  /**
   * Test using the full compiler to persist annotations and read them.
   */
  @Test
  public void testAOMAndAOG() throws Exception {

    final String AOGFILE = "testdata/aog/fastphone.aog";

    /**** Run phone number persistence. ****/
    System.err.println("*** Generating and persisting annotations.");

    util.runAOGOverAOM(AOGFILE, backend, DOC_TYPE_NAME);

    System.err.println("*** Reading back persisted annotations.");
    // Reads the persisted PhoneNumber annotations back through a one-line AOG. The HTML file it
    // writes is named after the $Phone variable.
    final String AOG = "$Phone = AnnotScan(\"PhoneNumber\");\n" + "Output: $Phone;\n";
    OperatorGraphRunner runner = new OperatorGraphRunner(AOG);
    runner.setAOMInput(backend, DOC_TYPE_NAME);
    runner.setHTMLOutput(util.getOutputDir());
    runner.run();

    System.err.println("Comparing against expected annotations.");
    util.compareAgainstExpected("Phone.htm");
    System.err.println("Done.");

  }

  /**
   * Persists annotations with two AOG files, then reads back the second layer with an AnnotScan.
   */
  @Test
  public void testAOGAnnotScan() throws Exception {

    final String FIRST_AOGFILE = "testdata/aog/person.aog";
    final String SECOND_AOGFILE = "testdata/aog/phone_xry.aog";

    final String OUTPUT_DIR = util.getOutputDir() + "/aogAnnotScan";
    final String EXPECTED_DIR = util.getExpectedDir() + "/aogAnnotScan";

    System.err.println("Creating 'Person' and 'SentenceScan' annotations...");
    util.setProgressInterval(100);
    util.runAOGOverAOM(FIRST_AOGFILE, backend, DOC_TYPE_NAME);

    System.err.println("Creating 'PersonPhone*' annotations...");
    util.runAOGOverAOM(SECOND_AOGFILE, backend, DOC_TYPE_NAME);

    System.err.println("Reading back PersonPhoneXrY annotations...");
    final String AOG = "$PersonPhoneXrY = AnnotScan(\"PersonPhoneXrY\");\n" + "Output: $PersonPhoneXrY;\n";

    // These paths are set after both AOG runs and before the read-back, so only the read-back
    // output lands in, and is compared from, the aogAnnotScan subdirectories.
    util.setOutputDir(OUTPUT_DIR);
    util.setExpectedDir(EXPECTED_DIR);
    // Cleans the new subdirectory set just above, not the default output directory.
    util.cleanOutputDir();

    OperatorGraphRunner runner = new OperatorGraphRunner(AOG);
    runner.setAOMInput(backend, DOC_TYPE_NAME);
    runner.setHTMLOutput(OUTPUT_DIR);

    runner.run();

    System.err.println("Comparing against expected annotations.");
    util.compareAgainstExpected("PersonPhoneXrY.htm");

  }

  /**
   * Test for automatically adding some built-in AOG statements to every AOG file used.
   */
  @Test
  public void builtInAnnotTest() throws Exception {

    final String filename = "testdata/aog/__builtin.aog";

    util.setOutputDir(TestUtils.DEFAULT_OUTPUT_DIR + "/builtInAnnot");
    util.setExpectedDir(TestUtils.DEFAULT_EXPECTED_DIR + "/builtInAnnot");
    util.cleanOutputDir();

    util.setProgressInterval(100);

    /**** Run personal names and phone number extraction. ****/
    util.runAOGOverAOM(filename, backend, DOC_TYPE_NAME);

    System.err.println("Reading back annotations...\n");
    final String AOG = "$BIA_Person = AnnotScan(\"Person\");\n"
        + "$BIA_PhoneNumber = AnnotScan(\"PhoneNumber\");\n" + "Output: $BIA_Person, $BIA_PhoneNumber;\n";
    OperatorGraphRunner runner = new OperatorGraphRunner(AOG);
    runner.setAOMInput(backend, DOC_TYPE_NAME);
    runner.setHTMLOutput(util.getOutputDir());
    runner.run();

    util.compareAgainstExpected("BIA_Person.htm");
    util.compareAgainstExpected("BIA_PhoneNumber.htm");

    System.err.println("Done.");
  }

}
