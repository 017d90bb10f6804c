/*
 * Maps arbitrary names to column names by replacing every character outside ASCII letters, digits
 * and '_' with '_'.
 */
package com.ibm.avatar.util.db;

/**
 * Helpers for building SQL names.
 */
public class SQLUtils {

  /**
   * Turns a name into a column name: characters other than letters, digits and '_' become '_', so
   * "links[0]" gives "links_0_". Plain names are kept as they are.
   */
  public static String getNormalizedColumnName(String name) {
    return name.replaceAll("[^A-Za-z0-9_]", "_");
  }
}
