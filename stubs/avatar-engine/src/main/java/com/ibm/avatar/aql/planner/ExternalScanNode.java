// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the plan node scanning an external
// (UIMA) type.
package com.ibm.avatar.aql.planner;

import java.util.ArrayList;

public class ExternalScanNode extends PlanNode {
  public ExternalScanNode(String typeName, ArrayList<String> colNames) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
