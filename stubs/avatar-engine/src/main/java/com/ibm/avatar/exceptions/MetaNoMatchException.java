// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the error of a type or attribute that the AOM metadata does not hold.
package com.ibm.avatar.exceptions;

public class MetaNoMatchException extends Exception {
  private static final long serialVersionUID = 1L;

  public MetaNoMatchException(String message) {
    super(message);
  }
}
