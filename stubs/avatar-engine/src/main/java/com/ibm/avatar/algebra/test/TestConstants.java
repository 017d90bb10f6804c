// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the locations of its test data
// (none of which is in the part), relative to the working directory.
package com.ibm.avatar.algebra.test;

public class TestConstants {
  public static final String TESTDATA_DIR = "testdata";
  public static final String AOG_DIR = TESTDATA_DIR + "/aog";
  public static final String AQL_DIR = TESTDATA_DIR + "/aql";
  public static final String ENRON_1K_DUMP = TESTDATA_DIR + "/docs/enron1k.del";
  public static final String ENRON_10K_DUMP = TESTDATA_DIR + "/docs/enron10k.del";
  public static final String ENRON_37939_DUMP = TESTDATA_DIR + "/docs/enron37939.del";
}
