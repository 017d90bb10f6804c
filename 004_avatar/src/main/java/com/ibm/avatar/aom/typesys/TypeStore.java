package com.ibm.avatar.aom.typesys;

import com.ibm.avatar.aom.db.Database;
import com.ibm.avatar.util.db.DBException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

/**
 * Keeps the type and attribute metadata in the database.
 */
public class TypeStore implements DBConstants {

  private static final String[] TYPE_COLS =
      {"type", "id", "doc", "doctype", "text", "prob", "value", "super_type"};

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
    logger.fine("Created type metadata tables");
  }

  public void add_type(TypeMeta tm) throws DBException {
    db.insert(TYPE_META_TABLE, row(TYPE_COLS, tm.row()));
  }

  public void add_attr(AttrMeta am) throws DBException {
    db.insert(ATTR_META_TABLE, row(AttrMeta.FIELDS, am.row()));
  }

  public List get_all_type_meta() throws DBException {
    ArrayList<TypeMeta> ret = new ArrayList<TypeMeta>();
    for (Object o : db.select(TYPE_META_TABLE, TYPE_COLS, new String[0], new String[0])) {
      String[] r = (String[]) o;
      ret.add(new TypeMeta(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]));
    }
    return ret;
  }

  public List get_all_attr_meta() throws DBException {
    ArrayList<AttrMeta> ret = new ArrayList<AttrMeta>();
    for (Object o : db.select(ATTR_META_TABLE, AttrMeta.FIELDS, new String[0], new String[0])) {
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

  private static LinkedHashMap<String, String> row(String[] cols, String[] vals) {
    LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
    for (int i = 0; i < cols.length; i++) {
      m.put(cols[i], vals[i]);
    }
    return m;
  }
}
