/*
 * Tests an AOM store kept in an embedded Derby database inside a JUnit temporary folder. Most
 * tests open a backend through open() with DROP_ALL_TABLES so they start empty, and write types
 * and objects through DocumentIngester or AOMIngester. They then open a second backend with mode
 * "keep" to read back what the first one committed. Two tests run command-line main classes in a
 * child JVM through runMain, with Derby's system home set to the same folder so the child and the
 * test use the same database files.
 */
package com.ibm.avatar.aom.ingester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.avatar.aom.ingester.util.ObjectGenerator;
import com.ibm.avatar.aom.ingester.util.StaticTypeGenerator;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AOMDerbyStoreTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Every backend opened here uses database name "aom" in the per-test folder; the mode decides
   * whether existing tables are dropped (DROP_ALL_TABLES) or reused ("keep").
   */
  private AOMDerbyBackend open(String mode) throws Exception {
    return new AOMDerbyBackend(tmp.getRoot().getPath(), "aom", mode);
  }

  @Test
  public void documentsGoIntoAContainerAndComeBack() throws Exception {
    DocumentIngester di = new DocumentIngester(open(AOMJDBCBackend.DROP_ALL_TABLES));
    Document template = di.createTemplateDocument();
    template.addAttribute("mailid", Document.AttributeType.INTEGER);
    template.addAttribute("body", Document.AttributeType.STRING);
    template.addAttribute("subject", Document.AttributeType.STRING);
    // "mailid" is the ID attribute and "body" the text attribute; the check near the end of this
    // test expects the stored type's kind map to hold "body" under "text".
    DocumentContainer c = di.createDocumentContainer("Email", template, "mailid", "body", false);
    // Documents are added only between open and close, and the second connection below reads the
    // rows written in this window.
    c.open();
    // Two documents: mailid 10 and 11, with body "body 0"/"body 1" and subject "subject
    // 0"/"subject 1".
    for (int i = 0; i < 2; i++) {
      Document d = c.getNewDocumentInstance();
      d.setAttributeValue("mailid", 10 + i);
      d.setAttributeValue("body", "body " + i);
      d.setAttributeValue("subject", "subject " + i);
      c.addDocument(d);
    }
    c.close();

    // A second connection sees the committed type and rows.
    AOMDerbyBackend back = open("keep");
    assertTrue(back.getDocumentTypes().contains("Email"));
    // Each object returned for type Email is read for its "subject" attribute; collecting the
    // values into a set makes the check independent of the order the store returns rows in.
    java.util.Iterator<AOMObject> it = back.getObjectsOfType(back.getTypeFromID(new AOMTypeID("Email")), "subject");
    HashSet<Object> subjects = new HashSet<Object>();
    while (it.hasNext()) {
      subjects.add(it.next().getAttributeMap().get("subject").value);
    }
    assertEquals(new HashSet<Object>(java.util.Arrays.asList("subject 0", "subject 1")), subjects);
    assertEquals("body", back.getTypeFromID(new AOMTypeID("Email")).getKindMap().get("text"));
  }

  @Test
  public void annotationLinksToItsDocumentAfterIngest() throws Exception {
    AOMDerbyBackend backend = open(AOMJDBCBackend.DROP_ALL_TABLES);
    AOMIngester ingester = new AOMIngester(backend);
    StaticTypeGenerator stg = new StaticTypeGenerator();
    AOMTypeInternal person = stg.createNewAnnotationType("Person");
    stg.addStringAttribute(person, "name");
    HashSet<AOMTypeInternal> types = new HashSet<AOMTypeInternal>();
    types.add(person);
    // The Person type, with string attribute "name", is ingested before any Person object so those
    // objects have a stored type to be checked against.
    ingester.ingestTypeSet(types);

    ObjectGenerator gen = new ObjectGenerator(ingester);
    gen.initForDoc(0, "Ann met Bob");
    // The document is created with a temporary ID; since the store starts empty and holds only
    // this document after ingest, getDocIDs yields its stored ID.
    gen.createNewDocObject("AOMDocument", 0, true, "Ann met Bob");
    AOMObjectID docTemp = gen.getObject().getID();
    gen.ingestObjects(true);
    AOMObjectID docID = backend.getDocIDs().next();

    // The second pass uses the stored document's in-type ID, so the Person is tied to the ingested
    // document rather than the temporary one.
    gen.initForDoc(docID.getIDInType(), "Ann met Bob");
    gen.createNewObject("Person", 0, true);
    gen.addStringAttribute("name", "Bob");
    // Span 8 to 11 covers "Bob" in "Ann met Bob" ('B' is at index 8, and the end is exclusive),
    // and the test expects that covered text under "value".
    gen.addIntAttribute("begin", 8);
    gen.addIntAttribute("end", 11);
    gen.computeCoveredTextForCurrentDoc();
    gen.ingestObjects(true);
    // The writing backend is cleaned up before a fresh "keep" connection reads the Person back.
    backend.cleanup();

    AOMObject bob = open("keep").getObjectFromID(new AOMObjectID("Person", 0));
    assertEquals("Bob", bob.getAttributeMap().get("value").value);
    assertEquals(docID, bob.getAttributeMap().get("docid").value);
    // The ID taken before ingest still reports itself as temporary after ingest.
    assertTrue(docTemp.isTemp());
  }

  @Test
  public void objectOfWrongShapeIsRejected() throws Exception {
    AOMIngester ingester = new AOMIngester(open(AOMJDBCBackend.DROP_ALL_TABLES));
    // Built by hand with only a "text" attribute and a temporary ID, so it lacks the begin
    // attribute that an AOMDocument must have.
    AOMObjectInternal doc = new AOMObjectInternal();
    doc.id = new AOMObjectID("AOMDocument", 0, true);
    doc.schema.put("text", new AOMAttributeValue("t", true, "AOMPrimitivestring"));
    HashSet<AOMObjectInternal> set = new HashSet<AOMObjectInternal>();
    set.add(doc);
    try {
      ingester.ingestObjectSet(set);
      fail("document without begin accepted");
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("is not of type AOMDocument"));
    }
    // The rejected set leaves no document behind in the store.
    assertTrue(!ingester.getBackend().getDocIDs().hasNext());
  }

  @Test
  public void storedAnnotationTypeAnswersTypeQueries() throws Exception {
    AOMDerbyBackend backend = open(AOMJDBCBackend.DROP_ALL_TABLES);
    HashSet<AOMTypeInternal> types = new HashSet<AOMTypeInternal>();
    types.add(new StaticTypeGenerator().createNewAnnotationType("Person"));
    new AOMIngester(backend).ingestTypeSet(types);

    // Ingesting an annotation type also records AOMDocument among the types it references.
    assertTrue(backend.getReferencedTypes(new AOMTypeID("Person")).containsKey("AOMDocument"));
    // AOMDocument's supertypes end at AOMEntity, which is its own supertype.
    assertEquals(false, backend.inType(new AOMObjectID("Person", 0), new AOMTypeID("AOMDocument")));
  }

  @Test
  public void typesAreHashedByTheirID() {
    HashSet<AOMTypeInternal> types = new HashSet<AOMTypeInternal>();
    // A type made with a null first argument and the generator's Person type count as the same set
    // member, so set lookup goes by the type ID alone.
    types.add(new AOMTypeInternal(null, new AOMTypeID("Person")));
    assertTrue(types.contains(new StaticTypeGenerator().createNewAnnotationType("Person")));
  }

  /** Runs a main class in its own JVM, with Derby's system folder in the temp folder. */
  private String runMain(Class<?> main, String... args) throws Exception {
    // Uses the same java binary and class path as the running test, so the child finds the same
    // classes; derby.system.home makes Derby place its databases in the temp folder.
    java.util.ArrayList<String> cmd = new java.util.ArrayList<String>(java.util.Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Dderby.system.home=" + tmp.getRoot().getPath(),
        "-cp", System.getProperty("java.class.path"), main.getName()));
    cmd.addAll(java.util.Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // All output is read before waitFor so the child cannot block on a full pipe; stderr is merged
    // in so any failure text shows in the assertion.
    String out = new String(p.getInputStream().readAllBytes());
    // The child must exit with 0, and its output becomes the failure message otherwise.
    assertEquals(out, 0, p.waitFor());
    return out;
  }

  @Test
  public void collectionFileCommandAddsItsDocumentType() throws Exception {
    File coll = tmp.newFile("mail.properties");
    // Collection file naming type Mail, its ID and text attributes, and its integer and string
    // attributes.
    Files.write(coll.toPath(), ("doctype.name=Mail\ndoctype.id=id\ndoctype.text=body\n"
        + "doctype.int=begin,end,size\ndoctype.string=value,subject\n").getBytes());
    runMain(IngestDocumentTypeFromCollectionFile.class, coll.getPath());

    // The command is expected to have written database "emailSample" under Derby's system home,
    // which runMain set to the temp folder, so this backend opens those same files.
    AOMDerbyBackend back = new AOMDerbyBackend(tmp.getRoot().getPath(), "emailSample", "keep");
    AOMType mail = back.getTypeFromID(new AOMTypeID("Mail"));
    assertEquals("AOMDocumentKind", mail.getKind());
    assertEquals("body", mail.getKindMap().get("text"));
    assertTrue(mail.getAttributeMap().containsKey("size"));
  }

  @Test
  public void testingClientRejectsItsDocumentThatLacksAOMDocumentAttributes() throws Exception {
    // The client's document links its value to itself and has no begin or end, which the reserved
    // AOMDocument type does not allow; the client reports this and stops.
    String out = runMain(AOMIngesterTestingClient.class);
    // The child must still exit with 0 after reporting the failed insertion, because runMain
    // asserts the exit code.
    assertTrue(out, out.contains("Insertion of a basic doc object"));
    assertTrue(out, out.contains("AOMDocument#0 is not of type AOMDocument"));
  }
}
