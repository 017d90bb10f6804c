/*
 * Checked exception wrapping failures to reach the database, with the underlying cause.
 */
package com.ibm.avatar.util.db;

/**
 * Failure of a database operation.
 */
public class DBException extends Exception {

  private static final long serialVersionUID = 1L;

  public DBException(String message, Throwable cause) {
    super(message, cause);
  }
}
