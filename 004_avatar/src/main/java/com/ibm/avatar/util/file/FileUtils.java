/*
 * Reads text files whole, either as one string or as trimmed, non-empty lines.
 */
package com.ibm.avatar.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads whole text files.
 */
public class FileUtils {
  public static String read_string(String fileName) throws IOException {
    return read_string(new File(fileName));
  }

  public static String read_string(File file) throws IOException {
    // Decoded with the platform default charset.
    return new String(Files.readAllBytes(file.toPath()));
  }

  /** The lines of the file, trimmed, without the empty ones. */
  public static String[] read_lines_trim(File file) throws IOException {
    // Files.readAllLines decodes UTF-8 and throws on malformed input, unlike read_string.
    return Files.readAllLines(file.toPath()).stream().map(String::trim).filter(l -> !l.isEmpty())
        .toArray(String[]::new);
  }
}
