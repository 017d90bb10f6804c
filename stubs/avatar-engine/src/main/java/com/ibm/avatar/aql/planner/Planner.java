// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the AQL query planner, which turns a
// parse tree into an operator graph plan (AOG).
package com.ibm.avatar.aql.planner;

import com.ibm.avatar.aql.AQLParseTree;
import java.io.PrintStream;

public class Planner {
  public enum ImplType {
    DEFAULT
  }

  public static final ImplType DEFAULT_IMPL_TYPE = ImplType.DEFAULT;

  public static final boolean DEFAULT_RSR = true;

  public Planner() {
  }

  public Planner(ImplType implType) {
  }

  public void setPerformRSR(boolean performRSR) {
  }

  public String compileToString(AQLParseTree tree) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void compileToStream(AQLParseTree tree, PrintStream out) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public AnnotPlan compileToPlan(AQLParseTree tree) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
