// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the type system read from the store's
// metadata.
package com.ibm.avatar.aom.typesys;

import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.string.StringList;
import java.sql.Connection;
import java.util.logging.Logger;

/**
 * Both constructors and every lookup throw UnsupportedOperationException in this stub, so no
 * types, keywords or attributes are read from the store's metadata.
 */
public class TypeSystem {
  public TypeSystem(Connection conn, Logger logger) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public TypeSystem(ConnectionInfo connInfo, Logger logger) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public TypeList getAllTypes() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public TypeList getAllDocumentTypes() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public TypeList getAllAnnotationTypes() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public StringList getKWords(String typeName) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public AttributeList getAttributesOfType(String typeName) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
