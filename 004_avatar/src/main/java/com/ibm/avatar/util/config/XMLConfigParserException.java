/*
 * Checked exception for configuration files that cannot be read or lack a required value; the
 * cause may be null.
 */
package com.ibm.avatar.util.config;

/**
 * A configuration file could not be read or is not valid.
 */
public class XMLConfigParserException extends Exception {

  private static final long serialVersionUID = 1L;

  public XMLConfigParserException(String message, Throwable cause) {
    super(message, cause);
  }
}
