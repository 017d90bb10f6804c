/*
 * Represents one output of a detag statement in the catalog, exposing a single column chosen by
 * comparing the output's name with the statement's detagged document name.
 */
package com.ibm.avatar.aql.catalog;

import com.ibm.avatar.aql.DetagDocNode;

import java.util.ArrayList;

/**
 * Special catalog entry used to represent an output of a detag statement.
 */
public class DetagCatalogEntry extends CatalogEntry {

  private DetagDocNode node;

  protected DetagCatalogEntry(String outputName, DetagDocNode node) {
    super(outputName);
    this.node = node;
  }

  @Override
  public ArrayList<String> getColNames() {
    String outputName = getName();
    ArrayList<String> ret = new ArrayList<String>();
    // The entry for the detagged document name gets the column "text", and each label entry gets
    // "match".
    if (outputName.equals(node.getDetaggedDocName())) {
      ret.add("text");
    } else {
      ret.add("match");
    }
    return ret;
  }

  @Override
  public boolean getIsExternal() {
    return false;
  }

  @Override
  public boolean getIsView() {
    return false;
  }

}
