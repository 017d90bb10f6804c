/*
 * Adds one testType annotation to each processed JCas, spanning offsets 0 to 5 with fixed text and
 * link strings.
 */
package com.ibm.avatar.aom.ingester;

import org.apache.uima.analysis_engine.ResultSpecification;
import org.apache.uima.analysis_engine.annotator.AnnotatorProcessException;
import org.apache.uima.analysis_engine.annotator.JTextAnnotator_ImplBase;
import org.apache.uima.jcas.JCas;

public class CASTesterAnnotator extends JTextAnnotator_ImplBase {
  public CASTesterAnnotator () {
  }

  public void process (JCas aJCAS, ResultSpecification aRequirements)
      throws AnnotatorProcessException {

    testType tok = new testType (aJCAS);
    tok.setBegin (0);
    tok.setEnd (5);
    tok.setText ("Some text");
    tok.setLink ("a fake link");
    // Indexing makes the annotation visible to later components.
    tok.addToIndexes ();

  }
}
