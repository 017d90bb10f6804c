package com.ibm.avatar.aom.ingester;

import org.apache.uima.cas.CAS;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.collection.CollectionReader_ImplBase;
import org.apache.uima.jcas.JCas;
import org.apache.uima.util.Progress;
import org.apache.uima.util.ProgressImpl;

import java.io.IOException;

/**
 * This is the simplest possible collection reader - it just delivers a single fixed document,
 * doesn't depend on any parameters, etc. Also, the getNext method doesn't generate
 * annotations at all - it just puts some text into the document.
 */
public class CASCollectionReader extends CollectionReader_ImplBase {

  boolean textSent;

  public CASCollectionReader () {
    textSent = false;
  }

  /**
   * This is the guts of this class, and where almost all of the work is accomplished. This takes a
   * CAS and populates it with data.
   */
  public void getNext (CAS cas) throws IOException, CollectionException {
    // Set before the text is written, so hasNext reports false even if writing fails.
    textSent = true;
    try {
      JCas curJCas = cas.getJCas();
      curJCas.setDocumentText("This is the text of the single document.");
    } catch (Exception e) {
      // Any failure to get the JCas or set the text ends the process with status -1.
      System.exit (-1);
    }
  } 

  /*
   * Called when the reader shuts down; there is nothing to release.
   */
  public void close () throws IOException {
  }

  /**
   * Progress: one entity of 1 is complete if the document has been put in the CAS.
   */
  public Progress[] getProgress () {
    // Reports 0 of 1 before the document is delivered and 1 of 1 after.
    int complete = 0;

    if (textSent) {
      complete = 1;
    }

    return (new Progress[] {new ProgressImpl (complete, 1, Progress.ENTITIES)});

  }

  public boolean hasNext () throws IOException, CollectionException {
    // True only until the first getNext call, so the reader yields exactly one document.
    return !textSent;
  }

}
