/*
 * Derives storage names from AOM names: a type's table name comes from SQLUtils normalization, and
 * a reference attribute's companion name adds a suffix.
 */
package com.ibm.avatar.aom.storagemapping;

import com.ibm.avatar.util.db.SQLUtils;

/**
 * Naming rules for the tables and columns that hold AOM types.
 */
public class MappingConstants {

  /** Table (without schema) holding the objects of a type. */
  public static String getTypeTableName(String typeName) {
    return SQLUtils.getNormalizedColumnName(typeName);
  }

  /** Companion attribute holding the type name of the object a reference attribute points to. */
  public static String getRefTypeAttrName(String attrName) {
    // For example, "author" gives "author_type".
    return attrName + "_type";
  }
}
