// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the AOM query parser. Every parse
// stops here.
package com.ibm.avatar.aom.parse;

import com.ibm.avatar.aom.syntax.QueryNode;
import com.ibm.avatar.exceptions.QueryException;
import java.io.File;

public class AOMParser {
  public QueryNode parse(String query) throws QueryException {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public QueryNode parseFile(String queryFileName) throws QueryException {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public QueryNode parseFile(File queryFile) throws QueryException {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
