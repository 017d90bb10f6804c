/*
 * Builds SQL text for create, drop, insert, select and delete on one JDBC connection and runs it,
 * turning every SQLException into a DBException that names the table. Column names pass through
 * col(), and values go through PreparedStatement parameters in the same order as the map or array
 * they came from. Metadata lookups use DatabaseMetaData with upper-cased schema and table names.
 * Each call opens and closes its own statement, and the connection, owned by the caller, is never
 * closed here.
 */
package com.ibm.avatar.aom.db;

import com.ibm.avatar.util.db.DBException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Table operations on one JDBC connection. Tables are named "schema.table"; column names are
 * quoted in upper case, so names such as "value" or "end" can be columns and are still found
 * unquoted in other SQL. Values are always passed as parameters.
 */
public class Database {

  private Connection con;

  public Database(Connection con) {
    this.con = con;
  }

  public Connection getConnection() {
    return con;
  }

  private static String col(String name) {
    // For example, col("value") gives VALUE inside double quotes, which matches an unquoted value
    // in later SQL because unquoted identifiers fold to upper case.
    return "\"" + name.toUpperCase() + "\"";
  }

  /** Creates a table from a map of column name to SQL type. */
  public void create_table(String table, Map columns) throws DBException {
    // The map's iteration order sets the column order, and the callers in this code pass
    // LinkedHashMaps, which keep the declared order; each map value is used as the SQL type text
    // as it stands.
    StringBuilder sql = new StringBuilder("create table " + table + " (");
    String sep = "";
    for (Object c : columns.keySet()) {
      sql.append(sep).append(col((String) c)).append(' ').append(columns.get(c));
      sep = ", ";
    }
    update(sql.append(")").toString(), table);
  }

  public void drop_table(String table) throws DBException {
    update("drop table " + table, table);
  }

  /** Inserts one row from a map of column name to value (a string, or null for SQL NULL). */
  public void insert(String table, Map values) throws DBException {
    StringBuilder names = new StringBuilder();
    StringBuilder marks = new StringBuilder();
    ArrayList<Object> args = new ArrayList<Object>();
    // Names, placeholders and args are built in one pass over the key set, so the i-th name lines
    // up with the i-th ? and the i-th arg.
    for (Object c : values.keySet()) {
      names.append(names.length() == 0 ? "" : ", ").append(col((String) c));
      marks.append(marks.length() == 0 ? "?" : ", ?");
      args.add(values.get(c));
    }
    try {
      PreparedStatement ps =
          con.prepareStatement("insert into " + table + " (" + names + ") values (" + marks + ")");
      for (int i = 0; i < args.size(); i++) {
        // For a null value the SQL type that setNull needs comes from the statement's parameter
        // metadata; any other value is bound as its toString text.
        if (args.get(i) == null) {
          ps.setNull(i + 1, ps.getParameterMetaData().getParameterType(i + 1));
        } else {
          ps.setString(i + 1, args.get(i).toString());
        }
      }
      ps.executeUpdate();
      ps.close();
    } catch (SQLException e) {
      throw new DBException("Error inserting into " + table + ": " + e.getMessage(), e);
    }
  }

  /**
   * Returns the given fields, as strings, of the rows whose whereCols equal the whereVals.
   *
   * @return list of String[] rows
   */
  public List select(String table, String[] fields, String[] whereCols, String[] whereVals)
      throws DBException {
    StringBuilder sql = new StringBuilder("select ");
    for (int i = 0; i < fields.length; i++) {
      sql.append(i > 0 ? ", " : "").append(col(fields[i]));
    }
    sql.append(" from ").append(table);
    // Each where column adds " = ?" joined by "and", and whereVals are bound in the same order;
    // with empty whereCols there is no where clause and every row comes back, which MappingStore
    // and TypeStore rely on.
    for (int i = 0; i < whereCols.length; i++) {
      sql.append(i > 0 ? " and " : " where ").append(col(whereCols[i])).append(" = ?");
    }
    ArrayList<String[]> rows = new ArrayList<String[]>();
    try {
      PreparedStatement ps = con.prepareStatement(sql.toString());
      for (int i = 0; i < whereVals.length; i++) {
        ps.setString(i + 1, whereVals[i]);
      }
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        String[] row = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
          // Columns are read by position, so row[i] is the value of fields[i]; an SQL NULL comes
          // back as null.
          row[i] = rs.getString(i + 1);
        }
        rows.add(row);
      }
      ps.close();
    } catch (SQLException e) {
      throw new DBException("Error selecting from " + table + ": " + e.getMessage(), e);
    }
    return rows;
  }

  /** Deletes the rows whose column equals the value. */
  public void delete(String table, String column, String value) throws DBException {
    try {
      PreparedStatement ps = con.prepareStatement("delete from " + table + " where " + col(column) + " = ?");
      ps.setString(1, value);
      ps.executeUpdate();
      ps.close();
    } catch (SQLException e) {
      throw new DBException("Error deleting from " + table + ": " + e.getMessage(), e);
    }
  }

  /** True if "schema.table" exists; names are compared without regard to case. */
  public boolean table_exists(String table) throws DBException {
    // For "aom.type" this gives schema "AOM" and name "TYPE"; with no dot, indexOf is -1, the
    // schema is null so getTables does not narrow by schema, and the whole string is the name.
    int dot = table.indexOf('.');
    String schema = (dot < 0) ? null : table.substring(0, dot).toUpperCase();
    String name = table.substring(dot + 1).toUpperCase();
    try {
      DatabaseMetaData md = con.getMetaData();
      ResultSet rs = md.getTables(null, schema, name, null);
      boolean found = rs.next();
      rs.close();
      return found;
    } catch (SQLException e) {
      throw new DBException("Error looking for table " + table + ": " + e.getMessage(), e);
    }
  }

  /** Names of the tables in a schema. */
  public ArrayList<String> table_names(String schema) throws DBException {
    ArrayList<String> names = new ArrayList<String>();
    try {
      // Only entries of type TABLE are listed, and their names come back as the database stores
      // them.
      ResultSet rs = con.getMetaData().getTables(null, schema.toUpperCase(), null, new String[] {"TABLE"});
      while (rs.next()) {
        names.add(rs.getString("TABLE_NAME"));
      }
      rs.close();
    } catch (SQLException e) {
      throw new DBException("Error listing tables of " + schema + ": " + e.getMessage(), e);
    }
    return names;
  }

  private void update(String sql, String table) throws DBException {
    try {
      Statement s = con.createStatement();
      s.executeUpdate(sql);
      s.close();
    } catch (SQLException e) {
      throw new DBException("Error on table " + table + ": " + e.getMessage(), e);
    }
  }
}
