/*
 * Wraps an array of paths in a list; the constructor copies the elements, so later changes to the
 * array do not show here.
 */
package com.ibm.avatar.aom.syntax;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of attribute paths such as "name" or "doc/subject".
 */
public class PathList extends ArrayList<String> {
  private static final long serialVersionUID = 1L;

  public PathList(String[] paths) {
    super(Arrays.asList(paths));
  }
}
