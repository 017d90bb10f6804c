/*
 * Immutable pair of a type name and its table, printed as "type -> table"; MappingStore stores it
 * as one row.
 */
package com.ibm.avatar.aom.storage;

/**
 * Maps a type to the table holding its objects.
 */
public class TypeMapping {

  private String type;
  private String table;

  public TypeMapping(String type, String table) {
    this.type = type;
    this.table = table;
  }

  public String type() {
    return type;
  }

  public String table() {
    return table;
  }

  public String toString() {
    return type + " -> " + table;
  }
}
