/*
 * All metadata tables live in the aom schema and use the "schema.table" form that Database
 * expects.
 */
package com.ibm.avatar.aom.typesys;

/**
 * Names of the AOM metadata tables.
 */
public interface DBConstants {

  public static final String TYPE_META_TABLE = "aom.type";
  public static final String ATTR_META_TABLE = "aom.type_repr";
  public static final String TYPE_MAPPING_TABLE = "aom.type_map";
  public static final String ATTR_MAPPING_TABLE = "aom.attr";
  public static final String KWDS_META_TABLE = "aom.type_kwds";
  public static final String HILIT_META_TABLE = "aom.type_hilit";
}
