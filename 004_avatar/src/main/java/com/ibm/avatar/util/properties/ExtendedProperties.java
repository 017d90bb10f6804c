/*
 * Properties loaded from a file at construction with Properties.load, which reads ISO-8859-1; the
 * stream is closed even when loading fails.
 */
package com.ibm.avatar.util.properties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read from a file.
 */
public class ExtendedProperties extends Properties {
  private static final long serialVersionUID = 1L;

  public ExtendedProperties(String fileName) throws IOException {
    try (InputStream in = new FileInputStream(fileName)) {
      load(in);
    }
  }
}
