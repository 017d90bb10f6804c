package com.ibm.avatar.aql.catalog;

import com.ibm.avatar.aql.ParseException;
import com.ibm.avatar.aql.planner.ExternalScanNode;

import org.apache.uima.cas.Type;
import org.apache.uima.cas.TypeSystem;

/**
 * Extension of the AQL catalog that supports referencing objects defined in the UIMA type system.
 * Lazily retrieves information from the supplied UIMA type system whenever it has trouble
 * resolving names---i.e., when it sees an FROM reference to a name that it does not already know
 * about, it first asks the other catalog methods, and then checks the UIMA type system to see if
 * the requested information exists. This catalog will NOT automatically import each other object
 * from the UIMA type system.
 */
public class UIMACatalog extends Catalog {

  private TypeSystem tsys;

  public UIMACatalog(TypeSystem tsys) {
    this.tsys = tsys;
  }

  @Override
  public CatalogEntry lookupView(String name) throws ParseException {
    // Names already in the catalog take precedence over UIMA types of the same name.
    CatalogEntry entry = super.lookupView(name);
    if (null != entry) {
      return entry;
    }
    return importUIMAType(name);
  }

  /**
   * Retrieve the appropriate catalog entry for the specified UIMA type
   * 
   * @param name name of the type to import
   * @return catalog entry for the requested type, or null if the type is unknown
   * @throws ParseException
   */
  private CatalogEntry importUIMAType(String name) throws ParseException {
    // After an import the entry sits in the map, so later lookups for this name stop at
    // super.lookupView and the type is imported only once.
    Type t = tsys.getType(name);
    if (null != t) {
      // The entry's own name is the type's short name, while the map and plan cache are keyed by
      // the name passed in.
      CatalogEntry entry = new UIMACatalogEntry(t);

      // Add type into internal map
      addViewInternal(name, entry);

      // Add a default external scan into the plan map, so that the planner
      // will know how to retrieve this type's execution plan.
      cachePlan(name, new ExternalScanNode(name, entry.getColNames()));

      return entry;
    }

    // If we get here, the requested type is unknown
    return null;
  }

}
