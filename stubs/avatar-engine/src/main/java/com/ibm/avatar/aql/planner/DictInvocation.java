// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a dictionary call in a plan.
package com.ibm.avatar.aql.planner;

public class DictInvocation {
  public DictInvocation(String dictName, String matchMode) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
