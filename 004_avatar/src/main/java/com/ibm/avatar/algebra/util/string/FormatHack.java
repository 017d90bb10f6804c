/*
 * Passes a format string and its arguments straight to String.format and returns the result.
 */
package com.ibm.avatar.algebra.util.string;

/**
 * Formats text the way String.format does; callers go through this one place.
 */
public class FormatHack {

  public static String format(String format, Object... args) {
    return String.format(format, args);
  }
}
