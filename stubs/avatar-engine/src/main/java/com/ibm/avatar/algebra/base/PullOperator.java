// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): an operator of the
// operator graph.
package com.ibm.avatar.algebra.base;

import com.ibm.avatar.algebra.datamodel.TupleList;

public abstract class PullOperator {
  public TupleList getResultsAsTupleList(MemoizationTable mt) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }

  public void getNext(MemoizationTable mt) throws Exception {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
