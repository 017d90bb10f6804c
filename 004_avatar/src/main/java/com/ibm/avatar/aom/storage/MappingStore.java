/*
 * Stores TypeMapping and AttrMapping records as rows in the aom.type_map and aom.attr tables
 * through Database, and reads them back as lists. create_tables must run before the add and get
 * methods, and it skips tables that already exist; every column is varchar(256). Reads select all
 * rows with no where clause and rebuild objects by column position, so TYPE_COLS and ATTR_COLS
 * must keep the order of the record constructors and of AttrMapping.row().
 */
package com.ibm.avatar.aom.storage;

import com.ibm.avatar.aom.db.Database;
import com.ibm.avatar.aom.typesys.DBConstants;
import com.ibm.avatar.exceptions.MetadataException;
import com.ibm.avatar.util.db.DBException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

/**
 * Keeps the mapping of types to tables and of attributes to columns in the database.
 */
public class MappingStore implements DBConstants {

  private static final String[] TYPE_COLS = {"type", "tab"};
  private static final String[] ATTR_COLS = {"type", "attr", "col", "coltype", "reftable", "refcol"};

  private Database db;
  private Logger logger;

  public MappingStore(Connection con, Logger logger) {
    this.db = new Database(con);
    this.logger = logger;
  }

  public void create_tables() throws DBException {
    LinkedHashMap<String, String> cols = new LinkedHashMap<String, String>();
    for (String c : TYPE_COLS) {
      cols.put(c, "varchar(256)");
    }
    if (!db.table_exists(TYPE_MAPPING_TABLE)) {
      db.create_table(TYPE_MAPPING_TABLE, cols);
    }
    // The same map is reused for the second table, so it is cleared first; otherwise the "tab"
    // column would also end up in the attribute table.
    cols.clear();
    for (String c : ATTR_COLS) {
      cols.put(c, "varchar(256)");
    }
    if (!db.table_exists(ATTR_MAPPING_TABLE)) {
      db.create_table(ATTR_MAPPING_TABLE, cols);
    }
    logger.fine("Created mapping tables");
  }

  public void add_type(TypeMapping tm) throws DBException {
    db.insert(TYPE_MAPPING_TABLE, row(TYPE_COLS, new String[] {tm.type(), tm.table()}));
  }

  public void add_attr(AttrMapping am) throws DBException {
    db.insert(ATTR_MAPPING_TABLE, row(ATTR_COLS, am.row()));
  }

  public List get_all_type_mapping() throws MetadataException {
    ArrayList<TypeMapping> ret = new ArrayList<TypeMapping>();
    for (Object o : rows(TYPE_MAPPING_TABLE, TYPE_COLS)) {
      String[] r = (String[]) o;
      ret.add(new TypeMapping(r[0], r[1]));
    }
    return ret;
  }

  public List get_all_attr_mapping() throws MetadataException {
    ArrayList<AttrMapping> ret = new ArrayList<AttrMapping>();
    for (Object o : rows(ATTR_MAPPING_TABLE, ATTR_COLS)) {
      String[] r = (String[]) o;
      ret.add(new AttrMapping(r[0], r[1], r[2], r[3], r[4], r[5]));
    }
    return ret;
  }

  private List rows(String table, String[] cols) throws MetadataException {
    try {
      return db.select(table, cols, new String[0], new String[0]);
    } catch (DBException e) {
      throw new MetadataException("Cannot read mappings from " + table, e);
    }
  }

  /** Removes the mappings of a type and of its attributes. */
  public void delete_type(String type) throws DBException {
    // Both tables are keyed by the type column, so one call each removes the type row and all
    // attribute rows of that type.
    db.delete(TYPE_MAPPING_TABLE, "type", type);
    db.delete(ATTR_MAPPING_TABLE, "type", type);
  }

  static LinkedHashMap<String, String> row(String[] cols, String[] vals) {
    LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
    // vals must have at least cols.length entries; extra ones are ignored, and a null value is
    // stored as SQL NULL by Database.insert.
    for (int i = 0; i < cols.length; i++) {
      m.put(cols[i], vals[i]);
    }
    return m;
  }
}
