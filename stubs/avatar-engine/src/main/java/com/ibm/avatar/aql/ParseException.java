// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the error of the AQL parser.
package com.ibm.avatar.aql;

public class ParseException extends Exception {
  private static final long serialVersionUID = 1L;

  public ParseException(String message) {
    super(message);
  }

  public ParseException(String message, Token token) {
    super(message);
  }
}
