// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the error of its regex parser.
package com.ibm.avatar.algebra.util.regex.parse;

public class ParseException extends Exception {
  private static final long serialVersionUID = 1L;
}
