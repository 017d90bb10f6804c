/*
 * Pairs a list of start objects with a map of references, keeping the given collections
 * themselves.
 */
package com.ibm.avatar.aom.ingester;

import java.util.List;
import java.util.Map;

public class AOMObjectResults {

  private List startObjects;
  private Map references;

  public AOMObjectResults(List startObjects, Map references) {
    this.startObjects = startObjects;
    this.references = references;
  }

  public List getStartObjects() {
    return startObjects;
  }

  public Map getReferences() {
    return references;
  }
}
