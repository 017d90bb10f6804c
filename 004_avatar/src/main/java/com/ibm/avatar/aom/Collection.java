/*
 * Holds a collection description as trimmed key values and uses its connection key to reach the
 * AOM database. After construction, connect() opens the JDBC connection and then reads the
 * TypeSystem over it, so getDBConnection and getTypeSystem return null until then. initAOM instead
 * opens its own backend from the same key, ingests the document type through AOMIngester and
 * commits.
 */
package com.ibm.avatar.aom;

import com.ibm.avatar.aom.ingester.AOMDB2Backend;
import com.ibm.avatar.aom.ingester.AOMIngester;
import com.ibm.avatar.aom.ingester.AOMJDBCBackend;
import com.ibm.avatar.aom.ingester.IngestDocumentTypeFromCollectionFile;
import com.ibm.avatar.aom.typesys.TypeSystem;
import com.ibm.avatar.util.FSPathResolver;
import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.db.DBConnection;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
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
  private Connection conn;
  private TypeSystem typesys;

  public Collection(InputStream in, Logger logger) throws IOException {
    try {
      // The stream is closed in the finally block even when load throws, so the caller never has
      // to close it.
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
  public Collection(Properties props, Logger logger) {
    // putAll copies the entries into this object's own Properties, so later changes to the
    // caller's object are not seen here.
    this.props.putAll(props);
    this.logger = logger;
  }

  /** Connects to the database named by the connection file of the collection. */
  public void dbConnect() throws Exception {
    conn = DBConnection.getConnection(new ConnectionInfo(FSPathResolver.resolveCfgPath(getProperty("connection"))));
  }

  public Connection getDBConnection() {
    return conn;
  }

  /** Connects and reads the type system of the store. */
  public void connect() throws Exception {
    dbConnect();
    typesys = new TypeSystem(conn, logger);
  }

  public TypeSystem getTypeSystem() {
    return typesys;
  }

  public void initAOM() throws Exception {
    String connFile = getProperty("connection");
    if (connFile == null) {
      throw new IllegalArgumentException("Collection file does not set connection");
    }
    AOMDB2Backend backend =
        new AOMDB2Backend(FSPathResolver.resolveCfgPath(connFile), AOMJDBCBackend.DROP_ALL_TABLES);
    IngestDocumentTypeFromCollectionFile.ingestFromCollection(this, new AOMIngester(backend));
    // cleanup commits the backend's pending writes, so it has to come after the ingest has put
    // everything in.
    backend.cleanup();
  }

  /** Returns the value of a key, or null if the collection file does not set it. */
  public String getProperty(String key) {
    String v = props.getProperty(key);
    if (v == null) {
      logger.fine("Collection has no " + key);
    }
    // Values are trimmed, so a key set to " a " reads as "a", and a whitespace-only value reads as
    // an empty string rather than null.
    return (v == null) ? null : v.trim();
  }
}
