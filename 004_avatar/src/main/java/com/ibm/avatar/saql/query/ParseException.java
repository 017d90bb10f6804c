/*
 * Checked exception for SAQL scanning and parsing errors; the parser builds the line number into
 * the message.
 */
package com.ibm.avatar.saql.query;

/**
 * Error in a SAQL query, with the line of the offending token where known.
 */
public class ParseException extends Exception {

  private static final long serialVersionUID = 1L;

  public ParseException(String message) {
    super(message);
  }
}
