/*
 * Opens a JDBC connection from a ConnectionInfo, loading the named driver class first when one is
 * given. Failures are turned into DBException.
 */
package com.ibm.avatar.util.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens JDBC connections from connection settings.
 */
public class DBConnection {

  public static Connection getConnection(ConnectionInfo info) throws DBException {
    try {
      if (info.getDriver() != null) {
        Class.forName(info.getDriver());
      }
      // Without a user, only the URL is passed, so any credentials must then be part of the URL.
      return (info.getUser() == null) ? DriverManager.getConnection(info.getUrl())
          : DriverManager.getConnection(info.getUrl(), info.getUser(), info.getPassword());
    } catch (ClassNotFoundException e) {
      throw new DBException("JDBC driver " + info.getDriver() + " is not on the class path", e);
    } catch (SQLException e) {
      throw new DBException("Cannot connect to " + info.getUrl() + ": " + e.getMessage(), e);
    }
  }
}
