// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the error of an AOM query.
package com.ibm.avatar.exceptions;

public class QueryException extends Exception {
  private static final long serialVersionUID = 1L;

  public QueryException(String message) {
    super(message);
  }
}
