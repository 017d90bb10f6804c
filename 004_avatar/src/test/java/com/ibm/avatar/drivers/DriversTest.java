/*
 * Runs two command-line drivers against embedded Derby databases in a JUnit temporary folder and
 * checks what they leave behind. connFile writes an XML connection file whose JDBC URL points at a
 * database directory in the same folder. The mapping-store test captures System.out while the
 * driver runs and splits the captured text at the delete marker. The AOMInit test writes a
 * collection properties file, runs the driver, then reopens the same database through
 * AOMDB2Backend to read the registered document type.
 */
package com.ibm.avatar.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.avatar.aom.ingester.AOMDB2Backend;
import com.ibm.avatar.aom.ingester.AOMTypeID;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DriversTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Connection file for an embedded Derby database in the temp folder. */
  private File connFile(String db) throws Exception {
    File f = tmp.newFile(db + ".xml");
    // create=true lets the first connection create the database; each test passes its own name, so
    // the two tests never share data.
    Files.write(f.toPath(), ("<connection><url>jdbc:derby:" + new File(tmp.getRoot(), db).getPath()
        + ";create=true</url></connection>").getBytes());
    return f;
  }

  @Test
  public void mappingStoreDriverWritesListsAndDeletesOrg() throws Exception {
    File conn = connFile("maps");
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush is on so every println reaches the buffer; the finally block restores the real
    // stream even if main throws.
    System.setOut(new PrintStream(buf, true));
    try {
      MappingStoreTest.main(new String[] {conn.getPath()});
    } finally {
      System.setOut(old);
    }
    String out = buf.toString();
    // Text before the marker is the listing before deletion, text after it the listing after; if
    // the marker is absent, indexOf gives -1 and substring throws.
    int delete = out.indexOf("Test: Delete meta data");
    assertTrue(out, out.substring(0, delete).contains("Org -> aomdata.Org"));
    assertTrue(out, out.substring(0, delete).contains("Person.doc -> docid integer references mail.all(docid)"));
    assertFalse(out, out.substring(delete).contains("Org"));
    assertTrue(out, out.substring(delete).contains("Email.body -> body varchar(64)"));
  }

  @Test
  public void aomInitSetsUpTheCollectionsDocumentType() throws Exception {
    File conn = connFile("repo");
    File coll = tmp.newFile("news.properties");
    Files.write(coll.toPath(), ("connection=" + conn.getPath() + "\ndoctype.name=News\ndoctype.id=id\n"
        + "doctype.text=story\ndoctype.int=begin,end\ndoctype.string=value\ndoctype.float=score\n").getBytes());
    AOMInit.main(new String[] {coll.getPath()});

    AOMDB2Backend back = new AOMDB2Backend(conn.getPath());
    assertTrue(back.getDocumentTypes().contains("News"));
    // The attribute named in doctype.float, score, must map to the type id AOMPrimitivefloat
    // inside the News type.
    assertEquals(new AOMTypeID("AOMPrimitivefloat"),
        back.getTypeFromID(new AOMTypeID("News")).getAttributeMap().get("score").value);
  }
}
