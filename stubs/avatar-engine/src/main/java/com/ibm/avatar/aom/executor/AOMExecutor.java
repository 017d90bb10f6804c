// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): parser, translator and executor in one.
package com.ibm.avatar.aom.executor;

import com.ibm.avatar.aom.syntax.QueryNode;
import com.ibm.avatar.aom.translator.ResolvedTree;
import com.ibm.avatar.util.db.ConnectionInfo;
import java.util.logging.Logger;

/**
 * The constructor and each call throw UnsupportedOperationException in this stub, so no query is
 * parsed, resolved or executed.
 */
public class AOMExecutor {
  public AOMExecutor(ConnectionInfo connInfo, Logger logger) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public QueryNode parse(String query) throws Exception {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public ResolvedTree resolve(QueryNode qn) throws Exception {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public ResultList execute(ResolvedTree rt, int resultSetType, int resultSetConcurrency)
      throws Exception {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
