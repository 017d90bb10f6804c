// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the error of its plan (AOG) parser.
package com.ibm.avatar.aog;

public class ParseException extends Exception {
  private static final long serialVersionUID = 1L;

  public ParseException() {
  }

  public ParseException(String message) {
    super(message);
  }
}
