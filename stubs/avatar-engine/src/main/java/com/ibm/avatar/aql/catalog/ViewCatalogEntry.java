// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the catalog entry of a view.
package com.ibm.avatar.aql.catalog;

import com.ibm.avatar.aql.CreateViewNode;
import java.util.ArrayList;

public class ViewCatalogEntry extends CatalogEntry {
  private final CreateViewNode node;

  public ViewCatalogEntry(CreateViewNode node) {
    super(node.getViewName());
    this.node = node;
  }

  @Override
  public ArrayList<String> getColNames() {
    return node.getOutputColNames();
  }

  @Override
  public boolean getIsView() {
    return true;
  }

  @Override
  public boolean getIsExternal() {
    return false;
  }
}
