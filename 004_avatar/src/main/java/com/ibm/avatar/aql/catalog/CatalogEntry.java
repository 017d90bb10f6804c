package com.ibm.avatar.aql.catalog;

import java.util.ArrayList;

/**
 * Base class representing information about a view or external type in the AQL catalog.
 */
public abstract class CatalogEntry {
  private String name;

  protected CatalogEntry(String name) {
    this.name = name;
  }

  /* ACCESSOR METHODS */

  public String getName() {
    return name;
  }

  /* BEGIN METHODS THAT SUBCLASSES MUST IMPLEMENT */

  /**
   * @return the names of the columns of this entry's output.
   */
  public abstract ArrayList<String> getColNames();

  /**
   * @return true if this object represents an AQL view, false if this object is something else
   */
  public abstract boolean getIsView();

  /**
   * @return true if this object represents an external type (i.e. non-AQL-view), false otherwise.
   */
  public abstract boolean getIsExternal();

  /* END METHODS THAT SUBCLASSES MUST IMPLEMENT */

  /**
   * @param colName name of a column
   * @return true if the specified column name is one of the columns in the output, or false
   *         otherwise.
   */
  public boolean hasColName(String colName) {
    // Linear, case-sensitive scan. It calls getColNames on every check, so subclasses that build
    // the list on demand rebuild it each time.
    for (String name : getColNames()) {
      if (name.equals(colName))
        return true;
    }
    return false;
  }
}
