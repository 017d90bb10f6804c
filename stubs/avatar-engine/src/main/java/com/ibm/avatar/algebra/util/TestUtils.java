// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the harness its tests run plans
// with and compare outputs by.
package com.ibm.avatar.algebra.util;

import com.ibm.avatar.algebra.scan.DocScan;
import com.ibm.avatar.api.OperatorGraphRunner;

/**
 * Keeps the output and expected directories, which start at the regression defaults, and its
 * getters and setters work; every other method, including the run, compare and shorten helpers,
 * throws UnsupportedOperationException in this stub, so no plan runs and no output is compared.
 */
public class TestUtils {
  public static final String DEFAULT_OUTPUT_DIR = "testdata/regression/output";
  public static final String DEFAULT_EXPECTED_DIR = "testdata/regression/expected";
  public static final String DEFAULT_DICTS_DIR = "testdata/dictionaries";

  private String outputDir = DEFAULT_OUTPUT_DIR;
  private String expectedDir = DEFAULT_EXPECTED_DIR;

  public String getOutputDir() {
    return outputDir;
  }

  public void setOutputDir(String outputDir) {
    this.outputDir = outputDir;
  }

  public String getExpectedDir() {
    return expectedDir;
  }

  public void setExpectedDir(String expectedDir) {
    this.expectedDir = expectedDir;
  }

  public void cleanOutputDir() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setAogWorkingDir(String dir) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void setProgressInterval(int ndocs) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void runAOG(DocScan scan, OperatorGraphRunner runner) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void runAOGStr(DocScan scan, String aog) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void runAQLFile(DocScan scan, String aqlFileName) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void runAQLFile(DocScan scan, String aqlFileName, String encoding) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void runAOGOverAOM(String aogFileName, AOMBackendAdaptor be, String docTypeName)
      throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void compareAgainstExpected(String fileName) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void compareAgainstExpected(String fileName, boolean truncate) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public static String shorten(String str, int maxLen) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
