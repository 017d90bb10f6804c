// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the error of the AOM query executor.
package com.ibm.avatar.exceptions;

public class ExecutorException extends Exception {
  private static final long serialVersionUID = 1L;

  public ExecutorException(String message) {
    super(message);
  }
}
