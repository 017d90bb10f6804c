/*
 * Builds a Derby JDBC URL from an optional folder and a database name and hands out connections
 * for it; the base class does the table work.
 */
package com.ibm.avatar.aom.ingester;

import com.ibm.avatar.aom.db.Database;
import com.ibm.avatar.util.db.DBException;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;

/**
 * AOM store in an embedded Derby database, created on first use.
 */
public class AOMDerbyBackend extends AOMJDBCBackend {

  private String url;

  /**
   * @param dir folder holding the database, or null for Derby's system folder (derby.system.home,
   *        else the working folder)
   * @param dbName name of the database
   * @param dbMode DROP_ALL_TABLES, DROP_ALL_BUT_DOCS, or any other string to keep the contents
   */
  public AOMDerbyBackend(String dir, String dbName, String dbMode) throws Exception {
    super();
    // With dir "db" and dbName "aom" on a Unix system the URL is jdbc:derby:db/aom;create=true,
    // and create=true makes Derby create the database if it is missing.
    url = "jdbc:derby:" + ((dir == null) ? dbName : new File(dir, dbName).getPath()) + ";create=true";
    connect(dbMode);
  }

  public Connection newConnection() throws Exception {
    return DriverManager.getConnection(url);
  }

  protected ArrayList<String> getAllTableNames(Database db, String schemaName) throws DBException {
    return db.table_names(schemaName);
  }
}
