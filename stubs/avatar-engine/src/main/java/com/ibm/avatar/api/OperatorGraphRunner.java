// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the runner of a compiled plan (AOG)
// over documents.
package com.ibm.avatar.api;

import com.ibm.avatar.algebra.datamodel.TupleList;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.algebra.util.AOMBackendAdaptor;
import java.io.File;
import java.util.ArrayList;

/**
 * Each constructor and method throws UnsupportedOperationException in this stub, so no plan is
 * loaded from a string or file, no document is pushed or run, no output mode such as HTML, AOM or
 * none is set, and no results, output names, schemas or annotation counts are returned.
 */
public class OperatorGraphRunner {
  public OperatorGraphRunner(String aogStr) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public OperatorGraphRunner(File aogFile) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public OperatorGraphRunner(File aogFile, String encoding) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void run() throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void pushDoc(String docText) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public TupleList getResults(String outputName) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public ArrayList<String> getOutputNames() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public TupleSchema getOutputSchema(String outputName) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void clearBuffers() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setWorkingDir(String dir) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setUIMAMode(AQLUIMAWrapper wrapper) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setChunker(Chunker chunker) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setAOMInput(AOMBackendAdaptor be, String docTypeName) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setAOMOutput() throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setAOMOutput(boolean persistSpanText) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setHTMLOutput(String dir) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setNoOutput() throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public int getTotalAnnotProd() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
