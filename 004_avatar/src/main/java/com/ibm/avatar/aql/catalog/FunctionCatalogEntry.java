package com.ibm.avatar.aql.catalog;

import java.util.ArrayList;

/**
 * Special catalog entry used to represent a built-in table function in the AQL catalog.
 */
public class FunctionCatalogEntry extends CatalogEntry {

  private ArrayList<String> colnames = new ArrayList<String>();

  /**
   * @param fname name of the built-in function
   * @param colnames string names of the columns in the output of the function, in the order they
   *        appear
   */
  protected FunctionCatalogEntry(String fname, String[] colnames) {
    super(fname);
    // The array is copied into the list, so later changes to the caller's array do not affect the
    // entry. getColNames returns this list itself.
    for (String name : colnames) {
      this.colnames.add(name);
    }
  }

  @Override
  public ArrayList<String> getColNames() {
    return colnames;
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
