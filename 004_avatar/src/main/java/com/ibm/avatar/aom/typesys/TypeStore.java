/*
 * Stores type, attribute, keyword and highlight metadata as rows in four aom tables through
 * Database, and reads them back as objects. create_tables must run before the other methods, and
 * it skips tables that exist; every column is varchar(256). Reads take all rows with no where
 * clause and rebuild objects by column position, so TYPE_COLS and AttrMeta.FIELDS must follow the
 * TypeMeta and AttrMeta constructor order. get_bad_types and get_bad_attrs check references
 * against the set of stored type names.
 */
package com.ibm.avatar.aom.typesys;

import com.ibm.avatar.aom.db.Database;
import com.ibm.avatar.aom.syntax.PathList;
import com.ibm.avatar.exceptions.MetadataException;
import com.ibm.avatar.util.db.DBException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Keeps the type and attribute metadata in the database.
 */
public class TypeStore implements DBConstants {

  private static final String[] TYPE_COLS =
      {"type", "id", "doc", "doctype", "text", "prob", "value", "super_type"};
  private static final String[] KWDS_COLS = {"type", "kwd"};
  private static final String[] HILIT_COLS = {"type", "kind", "mode", "paths"};

  private Database db;
  private Logger logger;

  public TypeStore(Connection con, Logger logger) {
    this.db = new Database(con);
    this.logger = logger;
  }

  public void create_tables() throws DBException {
    if (!db.table_exists(TYPE_META_TABLE)) {
      db.create_table(TYPE_META_TABLE, columns(TYPE_COLS));
    }
    if (!db.table_exists(ATTR_META_TABLE)) {
      db.create_table(ATTR_META_TABLE, columns(AttrMeta.FIELDS));
    }
    if (!db.table_exists(KWDS_META_TABLE)) {
      db.create_table(KWDS_META_TABLE, columns(KWDS_COLS));
    }
    if (!db.table_exists(HILIT_META_TABLE)) {
      db.create_table(HILIT_META_TABLE, columns(HILIT_COLS));
    }
    logger.fine("Created type metadata tables");
  }

  public void add_type(TypeMeta tm) throws DBException {
    db.insert(TYPE_META_TABLE, row(TYPE_COLS, tm.row()));
  }

  public void add_attr(AttrMeta am) throws DBException {
    db.insert(ATTR_META_TABLE, row(AttrMeta.FIELDS, am.row()));
  }

  /** Stores one row per keyword of the type. */
  public void add_kwds(KwdsMeta km) throws DBException {
    // Each keyword becomes its own (type, kwd) row, so a type with three keywords adds three rows
    // and an empty array adds none.
    for (String kwd : km.kwds()) {
      db.insert(KWDS_META_TABLE, row(KWDS_COLS, new String[] {km.type(), kwd}));
    }
  }

  /** Stores the highlight setting of a type, its paths separated by commas. */
  public void add_hilit(String type, HilitMeta hm) throws DBException {
    // For paths ["name", "doc/subject"] the stored text is "name,doc/subject"; get_all_hilit_meta
    // splits on the comma to get them back.
    db.insert(HILIT_META_TABLE, row(HILIT_COLS,
        new String[] {type, hm.kind(), hm.mode(), String.join(",", hm.paths())}));
  }

  /** Removes a type with its attributes, keywords and highlight setting. */
  public void delete_type(String type) throws MetadataException, DBException {
    // Each table is cleared by its type column in turn; a table with no rows for the type is left
    // as it was.
    for (String table : new String[] {TYPE_META_TABLE, ATTR_META_TABLE, KWDS_META_TABLE,
        HILIT_META_TABLE}) {
      db.delete(table, "type", type);
    }
  }

  /** Keywords by type name. */
  public Map get_all_kwds_meta() throws MetadataException {
    LinkedHashMap<String, ArrayList<String>> kwds = new LinkedHashMap<String, ArrayList<String>>();
    for (Object o : select(KWDS_META_TABLE, KWDS_COLS)) {
      String[] r = (String[]) o;
      // Rows are grouped by type in first-seen order: rows (A,x), (A,y), (B,z) give A with [x, y]
      // and B with [z].
      kwds.computeIfAbsent(r[0], k -> new ArrayList<String>()).add(r[1]);
    }
    LinkedHashMap<String, KwdsMeta> ret = new LinkedHashMap<String, KwdsMeta>();
    for (Map.Entry<String, ArrayList<String>> e : kwds.entrySet()) {
      ret.put(e.getKey(), new KwdsMeta(e.getKey(), e.getValue().toArray(new String[0])));
    }
    return ret;
  }

  /** Highlight settings by type name. */
  public Map get_all_hilit_meta() throws MetadataException {
    LinkedHashMap<String, HilitMeta> ret = new LinkedHashMap<String, HilitMeta>();
    for (Object o : select(HILIT_META_TABLE, HILIT_COLS)) {
      String[] r = (String[]) o;
      // Only one highlight setting per type is kept: a later row for the same type replaces an
      // earlier one in the map.
      ret.put(r[0], new HilitMeta(r[1], r[2], new PathList(r[3].split(","))));
    }
    return ret;
  }

  /** Types whose supertype or document type is not a stored type, with the missing name. */
  public Map get_bad_types() throws MetadataException {
    HashSet<String> names = type_names();
    LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
    for (Object o : get_all_type_meta()) {
      TypeMeta tm = (TypeMeta) o;
      // Both super_type and doctype are checked; if both are missing, the map keeps the doctype
      // name, since it is put last under the same key.
      for (String ref : new String[] {tm.super_type(), tm.doctype()}) {
        if (ref != null && !names.contains(ref)) {
          ret.put(tm.type(), ref);
        }
      }
    }
    return ret;
  }

  /** Attributes (type.attr) whose type or value type is not a stored type, with the missing name. */
  public Map get_bad_attrs() throws MetadataException {
    HashSet<String> names = type_names();
    LinkedHashMap<String, Object> ret = new LinkedHashMap<String, Object>();
    for (Object o : get_all_attr_meta()) {
      List v = ((AttrMeta) o).get_vals(new String[] {"type", "attr", "attrtype"});
      // The attribute's own type and its value type must both be stored type names; if both are
      // missing, the value type is kept, because it is put last under the same type.attr key.
      for (Object ref : new Object[] {v.get(0), v.get(2)}) {
        if (!names.contains(ref)) {
          ret.put(v.get(0) + "." + v.get(1), ref);
        }
      }
    }
    return ret;
  }

  /**
   * Reads the whole type table on each call, so each bad-type or bad-attr check does its own full
   * read.
   */
  private HashSet<String> type_names() throws MetadataException {
    HashSet<String> names = new HashSet<String>();
    for (Object o : get_all_type_meta()) {
      names.add(((TypeMeta) o).type());
    }
    return names;
  }

  private List select(String table, String[] cols) throws MetadataException {
    try {
      // Empty where arrays make Database.select return every row; a DBException is rewrapped as a
      // MetadataException naming the table.
      return db.select(table, cols, new String[0], new String[0]);
    } catch (DBException e) {
      throw new MetadataException("Cannot read " + table, e);
    }
  }

  public List get_all_type_meta() throws MetadataException {
    ArrayList<TypeMeta> ret = new ArrayList<TypeMeta>();
    for (Object o : select(TYPE_META_TABLE, TYPE_COLS)) {
      String[] r = (String[]) o;
      ret.add(new TypeMeta(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]));
    }
    return ret;
  }

  public List get_all_attr_meta() throws MetadataException {
    ArrayList<AttrMeta> ret = new ArrayList<AttrMeta>();
    for (Object o : select(ATTR_META_TABLE, AttrMeta.FIELDS)) {
      String[] r = (String[]) o;
      ret.add(new AttrMeta(r[0], r[1], r[2], r[3], r[4]));
    }
    return ret;
  }

  private static LinkedHashMap<String, String> columns(String[] names) {
    LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
    for (String c : names) {
      m.put(c, "varchar(256)");
    }
    return m;
  }

  /**
   * vals must have at least cols.length entries; a null value is stored as SQL NULL.
   */
  private static LinkedHashMap<String, String> row(String[] cols, String[] vals) {
    LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
    for (int i = 0; i < cols.length; i++) {
      m.put(cols[i], vals[i]);
    }
    return m;
  }
}
