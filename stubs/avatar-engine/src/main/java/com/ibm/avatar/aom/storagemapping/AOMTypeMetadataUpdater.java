// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the tool adding keyword and highlight
// metadata of types from files.
package com.ibm.avatar.aom.storagemapping;

import java.io.IOException;
import java.sql.Connection;
import java.util.logging.Logger;

public class AOMTypeMetadataUpdater {
  public AOMTypeMetadataUpdater(Connection conn, Logger logger) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public void addKwds(String typesKeywordsFile) throws IOException {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public void addHilit(String typesHilitFile) throws IOException {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
