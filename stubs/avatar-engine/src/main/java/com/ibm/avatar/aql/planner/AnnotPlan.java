// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a compiled annotation plan.
package com.ibm.avatar.aql.planner;

public class AnnotPlan {
  public static String toAOGNick(String viewName) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public String toAOGString() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
