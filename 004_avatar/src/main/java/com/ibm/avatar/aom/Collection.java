package com.ibm.avatar.aom;

import com.ibm.avatar.aom.ingester.AOMDB2Backend;
import com.ibm.avatar.aom.ingester.AOMIngester;
import com.ibm.avatar.aom.ingester.AOMJDBCBackend;
import com.ibm.avatar.aom.ingester.IngestDocumentTypeFromCollectionFile;
import com.ibm.avatar.util.FSPathResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A collection description, read from a properties file. The document type of the collection is
 * described by the keys doctype.name, doctype.id (integer id column), doctype.text (text column)
 * and the comma-separated attribute lists doctype.int, doctype.float and doctype.string. The key
 * connection names the XML connection file of the AOM database.
 */
public class Collection {

  private Properties props = new Properties();
  private Logger logger;

  public Collection(InputStream in, Logger logger) throws IOException {
    try {
      props.load(in);
    } finally {
      in.close();
    }
    this.logger = logger;
  }

  /**
   * Empties the AOM database named by the connection key and sets it up again with the reserved
   * types and this collection's document type.
   */
  public void initAOM() throws Exception {
    String connFile = getProperty("connection");
    if (connFile == null) {
      throw new IllegalArgumentException("Collection file does not set connection");
    }
    AOMDB2Backend backend =
        new AOMDB2Backend(FSPathResolver.resolveCfgPath(connFile), AOMJDBCBackend.DROP_ALL_TABLES);
    IngestDocumentTypeFromCollectionFile.ingestFromCollection(this, new AOMIngester(backend));
    backend.cleanup();
  }

  /** Returns the value of a key, or null if the collection file does not set it. */
  public String getProperty(String key) {
    String v = props.getProperty(key);
    if (v == null) {
      logger.fine("Collection has no " + key);
    }
    return (v == null) ? null : v.trim();
  }
}
