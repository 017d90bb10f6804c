// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the translator of AOM queries into
// SQL over the store.
package com.ibm.avatar.aom.translator;

import com.ibm.avatar.aom.syntax.QueryNode;
import com.ibm.avatar.aom.typesys.TypeSystem;
import com.ibm.avatar.exceptions.QueryException;
import com.ibm.avatar.util.db.ConnectionInfo;
import java.util.logging.Logger;

public class Translator {
  public Translator(TypeSystem typesys) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public Translator(ConnectionInfo connInfo, Logger logger) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public ResolvedTree translate(QueryNode qn) throws QueryException {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
