package com.ibm.avatar.aom.ingester;

import com.ibm.uima.analysis_engine.ResultSpecification;
import com.ibm.uima.analysis_engine.annotator.AnnotatorProcessException;
import com.ibm.uima.analysis_engine.annotator.JTextAnnotator_ImplBase;
import com.ibm.uima.jcas.impl.JCas;

public class CASTesterAnnotator extends JTextAnnotator_ImplBase {
  public CASTesterAnnotator () {
  }

  public void process (JCas aJCAS, ResultSpecification aRequirements)
      throws AnnotatorProcessException {

    // Adds one fixed testType annotation to every CAS, whatever the document text.
    testType tok = new testType (aJCAS);
    tok.setBegin (0);
    tok.setEnd (5);
    tok.setText ("Some text");
    tok.setLink ("a fake link");
    // Indexing makes the annotation visible to later components.
    tok.addToIndexes ();

  }
}
