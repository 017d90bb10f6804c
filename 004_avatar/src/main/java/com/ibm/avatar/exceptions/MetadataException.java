/*
 * Checked exception that carries a message and a cause, for type or mapping metadata that cannot
 * be used.
 */
package com.ibm.avatar.exceptions;

/**
 * Type or mapping metadata is missing or inconsistent.
 */
public class MetadataException extends Exception {

  private static final long serialVersionUID = 1L;

  public MetadataException(String message, Throwable cause) {
    super(message, cause);
  }
}
