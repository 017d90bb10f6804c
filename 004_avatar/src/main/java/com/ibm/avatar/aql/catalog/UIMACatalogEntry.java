package com.ibm.avatar.aql.catalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.uima.cas.Feature;
import org.apache.uima.cas.Type;

/**
 * Class representing information about a UIMA type in the AQL catalog.
 */
public class UIMACatalogEntry extends CatalogEntry {

  public static final String UIMA_SOFA_NAME = "sofa";

  public static final String UIMA_OBJID_NAME = "obj_id";

  public static final String UIMA_BEGIN_NAME = "begin";

  public static final String UIMA_END_NAME = "end";

  private static final String SPAN_COLUMN_NAME = "match";

  /**
   * The UIMA type that this catalog entry wraps.
   */
  private Type t;

  public UIMACatalogEntry(Type t) {
    // The catalog entry takes the type's short name, not its fully qualified name.
    super(t.getShortName());

    this.t = t;
  }

  @Override
  public ArrayList<String> getColNames() {
    List features = t.getFeatures();

    ArrayList<String> ret = new ArrayList<String>();

    for (Iterator itr = features.iterator(); itr.hasNext();) {
      // UIMA returns a raw List, so each element is cast to Feature.
      Feature f = (Feature) itr.next();
      String fname = f.getShortName();

      // Replace certain UIMA feature names with fixed ones.
      if (UIMA_SOFA_NAME.equals(fname)) {
        // Skip the Sofa reference.
        continue;
      }

      if (UIMA_OBJID_NAME.equals(fname)) {
        // Ignore the obj ID field.
        continue;
      }

      // "end" yields no column and "begin" becomes "match", so a begin/end pair collapses into one
      // span column. A type with "end" but no "begin" gets no span column.
      if (UIMA_END_NAME.equals(fname)) {
        // Skip the end field and convert the begins into the fixed span
        // column name
        continue;
      }

      if (UIMA_BEGIN_NAME.equals(fname)) {
        // Note that because we skip the end attribute, the order of this if
        // block relative to the skip-end block above is NOT arbitrary!
        ret.add(SPAN_COLUMN_NAME);
        continue;
      }

      // Default--don't make any changes to the attribute name.
      ret.add(fname);
    }

    return ret;
  }

  @Override
  public boolean getIsView() {
    return false;
  }

  @Override
  public boolean getIsExternal() {
    // This is the only entry type here that reports itself as external.
    return true;
  }

}
