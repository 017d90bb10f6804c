// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the projection operator.
package com.ibm.avatar.algebra.relational;

import com.ibm.avatar.algebra.base.PullOperator;

public class Project extends PullOperator {
  public Project(String outputName, String[] inCols, String[] outCols, PullOperator child) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
