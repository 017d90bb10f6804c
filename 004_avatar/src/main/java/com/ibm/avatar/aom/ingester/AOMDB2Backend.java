/*
 * Opens the AOM store through a ConnectionInfo read from an XML connection file; the JDBC base
 * class does the table work, while this class supplies new connections through DBConnection and
 * lists tables through Database.table_names.
 */
package com.ibm.avatar.aom.ingester;

import com.ibm.avatar.aom.db.Database;
import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.db.DBConnection;
import com.ibm.avatar.util.db.DBException;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * AOM store in a server database (DB2 or any other JDBC database) named by an XML connection file
 * (see ConnectionInfo). The JDBC driver must be on the class path.
 */
public class AOMDB2Backend extends AOMJDBCBackend {

  private ConnectionInfo info;

  public AOMDB2Backend(String connFile, String dbMode) throws Exception {
    super();
    // info is set before connect(dbMode) runs, so newConnection already has it if connect calls
    // it.
    info = new ConnectionInfo(connFile);
    connect(dbMode);
  }

  /** Connects and keeps the database contents. */
  public AOMDB2Backend(String connFile) throws Exception {
    this(connFile, "");
  }

  public Connection newConnection() throws Exception {
    return DBConnection.getConnection(info);
  }

  protected ArrayList<String> getAllTableNames(Database db, String schemaName) throws DBException {
    return db.table_names(schemaName);
  }
}
