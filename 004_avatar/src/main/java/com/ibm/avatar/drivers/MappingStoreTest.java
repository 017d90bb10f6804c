/*
 * Exercises MappingStore against a live database by writing mapping rows, listing them, deleting
 * one type and listing them again. main builds a JDBC connection from the configuration file named
 * on the command line. It then runs test_write, test_retrieve, test_delete and test_retrieve in
 * that order on one MappingStore held in the only field. test_write creates the tables and
 * registers three type mappings, each followed by its attribute mappings. The second retrieve can
 * then be compared with the first to see the effect of deleting "Org".
 */
package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.storage.AttrMapping;
import com.ibm.avatar.aom.storage.MappingStore;
import com.ibm.avatar.aom.storage.TypeMapping;
import com.ibm.avatar.aom.typesys.DBConstants;
import com.ibm.avatar.exceptions.MetadataException;
import com.ibm.avatar.util.FSPathResolver;
import com.ibm.avatar.util.config.XMLConfigParserException;
import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.db.DBConnection;
import com.ibm.avatar.util.db.DBException;
import com.ibm.avatar.util.exceptions.MapUtilsException;
import com.ibm.avatar.util.logging.MyLogger;

import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class tests MappingStore by creating, inserting, retrieving, deleting from the mapping
 * tables.
 * 
 */

public class MappingStoreTest implements DBConstants {

  private MappingStore _store;

  public MappingStoreTest(Connection conn, Logger logger) throws DBException {
    _store = new MappingStore(conn, logger);
  }

  /**
   * Tests writing to the meta data
   */
  public void test_write() throws MetadataException, DBException, MapUtilsException {
    System.out.println("\n============= Test: Write meta data");
    // The tables are created before any add_type or add_attr call, since those inserts need the
    // tables to exist.
    _store.create_tables();

    // Person type mapping
    _store.add_type(new TypeMapping("Person", "aomdata.Person"));

    // Person attributes
    _store.add_attr(new AttrMapping("Person", "id", "anno_id", "integer", null, null));
    // Unlike the other attributes, doc passes two extra values instead of null: "mail.all" and
    // "docid". These match the table given to the Email type mapping and the column of its id
    // attribute.
    _store.add_attr(
        new AttrMapping("Person", "doc", "docid", "integer", "mail.all", "docid"));
    _store.add_attr(new AttrMapping("Person", "name", "name", "varchar(32)", null, null));
    _store.add_attr(new AttrMapping("Person", "age", "age", "varchar(32)", null, null));
    // The attribute name and column name need not agree, e.g. attribute value is stored in column
    // value_ and id in anno_id.
    _store.add_attr(new AttrMapping("Person", "value", "value_", "varchar(64)", null, null));

    // Org type mapping
    _store.add_type(new TypeMapping("Org", "aomdata.Org"));

    // Org attributes
    _store.add_attr(new AttrMapping("Org", "id", "anno_id", "integer", null, null));
    _store.add_attr(new AttrMapping("Org", "doc", "docid", "integer", "mail.all", "docid"));
    _store.add_attr(new AttrMapping("Org", "name", "name", "varchar(32)", null, null));
    _store.add_attr(new AttrMapping("Org", "value", "value_", "varchar(64)", null, null));

    // Email type mapping
    _store.add_type(new TypeMapping("Email", "mail.all"));

    // Email attributes
    _store.add_attr(new AttrMapping("Email", "id", "docid", "integer", null, null));
    _store
        .add_attr(new AttrMapping("Email", "subject", "subject", "varchar(64)", null, null));
    _store.add_attr(new AttrMapping("Email", "body", "body", "varchar(64)", null, null));
  }

  /**
   * Tests reading from the meta data
   */
  public void test_retrieve() throws MetadataException, MapUtilsException {
    System.out.println("\n============= Test: Retrieve meta data");

    // Raw lists are accepted because print_collection takes any Collection and only uses each
    // element's toString.
    List type_mapping = _store.get_all_type_mapping();
    print_collection("type_mapping", type_mapping);

    List attr_mapping = _store.get_all_attr_mapping();
    print_collection("attr_mapping", attr_mapping);
  }

  /**
   * Tests deleting from the meta data
   */
  private void test_delete() throws MetadataException, DBException {
    System.out.println("\n============== Test: Delete meta data");

    _store.delete_type("Org");
  }

  /**
   * Prints the label indented by one tab, then each element on its own line indented by two tabs;
   * an empty collection prints only the label.
   */
  private void print_collection(String label, Collection collection) {
    System.out.println("\t" + label);
    Iterator iter = collection.iterator();
    while (iter.hasNext()) {
      Object item = iter.next();
      System.out.println("\t\t" + item);
    }
  }

  public static void main(String[] args) throws XMLConfigParserException, Exception {
    // This class needs a connection configuration file in order to make a DB connection
    String usage = "Usage: java MappingStoreTest.java conn_file";
    String conn_file = null;

    // A missing first argument surfaces as ArrayIndexOutOfBoundsException, which is turned into
    // the usage message and exit status 1; extra arguments are ignored.
    try {
      conn_file = args[0];
    } catch (ArrayIndexOutOfBoundsException e) {
      System.out.println(usage);
      System.exit(1);
    }

    // Resolve the configuration file path
    conn_file = FSPathResolver.resolveCfgPath(conn_file);

    Connection conn = DBConnection.getConnection(new ConnectionInfo(conn_file));

    Level level = Level.INFO;
    // The level is set before getLogger so the returned logger is built with it.
    MyLogger.setLevel(level);
    Logger logger = MyLogger.getLogger("com.ibm.avatar", "avatar");

    MappingStoreTest test = new MappingStoreTest(conn, logger);
    test.test_write();
    test.test_retrieve();
    // Deleting between two retrievals lets the output before and after removing "Org" be compared.
    test.test_delete();
    test.test_retrieve();
  }
}
