/*
 * Splits a slash-separated feature path into ordered steps, each holding one trimmed feature name.
 * Callers walk the steps by index from 0 to size() - 1.
 */
package com.ibm.avatar.mapping;

import java.util.ArrayList;

/**
 * Path of feature names from a type, e.g. "docInfo/status".
 */
public class MSFeaturePath {

  /** One step of the path. */
  public static class Step {
    private String name;

    Step(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  private ArrayList<Step> steps = new ArrayList<Step>();

  public MSFeaturePath(String path) {
    // Each piece is trimmed, so "docInfo / status" gives the steps "docInfo" and "status".
    // String.split drops trailing empty pieces, so a path ending in '/' gains no extra step.
    for (String s : path.split("/")) {
      steps.add(new Step(s.trim()));
    }
  }

  public Step getFeature(int i) {
    return steps.get(i);
  }

  public int size() {
    return steps.size();
  }
}
