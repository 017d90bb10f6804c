/*
 * ArrayList of strings that can join its elements with a separator, e.g. [a, b] with "," gives
 * "a,b".
 */
package com.ibm.avatar.util.string;

import java.util.ArrayList;

/**
 * A list of strings.
 */
public class StringList extends ArrayList<String> {
  private static final long serialVersionUID = 1L;

  public String join(String separator) {
    return String.join(separator, this);
  }
}
