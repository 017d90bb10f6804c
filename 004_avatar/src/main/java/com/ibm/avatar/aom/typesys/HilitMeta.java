/*
 * Immutable holder of a highlight kind, mode and path list; TypeStore writes the paths joined by
 * commas and splits them again on read.
 */
package com.ibm.avatar.aom.typesys;

import com.ibm.avatar.aom.syntax.PathList;

/**
 * Highlight setting of one type: its kind, its mode and the attribute paths to highlight.
 */
public class HilitMeta {
  private String kind, mode;
  private PathList paths;

  public HilitMeta(String kind, String mode, PathList paths) {
    this.kind = kind;
    this.mode = mode;
    this.paths = paths;
  }

  public String kind() {
    return kind;
  }

  public String mode() {
    return mode;
  }

  public PathList paths() {
    return paths;
  }

  public String toString() {
    return kind + " " + mode + " " + paths;
  }
}
