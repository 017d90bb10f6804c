package com.ibm.avatar.util.exceptions;

/**
 * A mapping between types and storage could not be built.
 */
public class MapUtilsException extends Exception {

  private static final long serialVersionUID = 1L;

  public MapUtilsException(String message) {
    super(message);
  }
}
