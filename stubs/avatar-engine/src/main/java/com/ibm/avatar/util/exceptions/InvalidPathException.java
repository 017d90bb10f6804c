// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the error of an invalid attribute path.
package com.ibm.avatar.util.exceptions;

public class InvalidPathException extends Exception {
  private static final long serialVersionUID = 1L;

  public InvalidPathException(String message) {
    super(message);
  }
}
