/*
 * Writes a fixed set of type metadata through a TypeStore, reads all of it back, deletes one type
 * and reads it back again, printing each step to standard output. main opens the database
 * connection from the file named in its only argument and hands it to the constructor. Every test
 * method goes through the same _store, so calls must run in main's order: test_write first creates
 * the tables, and the second test_retrieve shows the store after test_delete.
 */
package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.syntax.PathList;
import com.ibm.avatar.aom.typesys.AttrMeta;
import com.ibm.avatar.aom.typesys.HilitMeta;
import com.ibm.avatar.aom.typesys.KwdsMeta;
import com.ibm.avatar.aom.typesys.TypeConstants;
import com.ibm.avatar.aom.typesys.TypeMeta;
import com.ibm.avatar.aom.typesys.TypeStore;
import com.ibm.avatar.exceptions.MetadataException;
import com.ibm.avatar.util.FSPathResolver;
import com.ibm.avatar.util.config.XMLConfigParserException;
import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.db.DBConnection;
import com.ibm.avatar.util.db.DBException;
import com.ibm.avatar.util.exceptions.InvalidPathException;
import com.ibm.avatar.util.exceptions.MapUtilsException;
import com.ibm.avatar.util.logging.MyLogger;

import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Test of the TypeStore class.
 * 
 */
public class TypeStoreTest implements TypeConstants {

  private Connection _conn;

  /**
   * Built once in the constructor, so the write, read and delete steps in main all act on the same
   * store and connection.
   */
  private TypeStore _store;

  public TypeStoreTest(Connection conn, Logger logger) throws DBException {
    _conn = conn;
    _store = new TypeStore(conn, logger);
  }


  /**
   * Creates the tables first, so every add_* call below has tables to write into. Person and Org
   * name Email as their _doc_ parent type before Email itself is added, and Employee names Person
   * as its super view after Person has been added.
   */
  public void test_write()
      throws DBException, MetadataException, InvalidPathException, MapUtilsException {

    System.out.println("\n============= Test: Write meta data");

    _store.create_tables();

    System.out.println("Add type Person");
    _store.add_type(new TypeMeta(//
        "Person", // name
        "id", // _id_
        "doc", // _doc_ parent
        "Email", // _doc_ parent type
        null, // _doc_ annotation type
        "prob", // prob attr
        "value", // value attr
        null // super view
    ));

    // Person declares id, doc, prob and value as builtin, matching the attribute names given in
    // its TypeMeta above, plus two userdefined attributes.
    _store.add_attr(new AttrMeta("Person", "id", "Integer", "builtin", null));
    _store.add_attr(new AttrMeta("Person", "doc", "Email", "builtin", "doc_type"));
    _store.add_attr(new AttrMeta("Person", "prob", "Float", "builtin", null));
    _store.add_attr(new AttrMeta("Person", "value", "String", "builtin", null));
    _store.add_attr(new AttrMeta("Person", "name", "String", "userdefined", "name_type"));
    _store.add_attr(new AttrMeta("Person", "age", "Integer", "userdefined", "age_type"));

    _store.add_kwds(new KwdsMeta("Person", new String[] {"People", "Human"}));
    // The highlight paths name and age refer to attributes declared for Person just above.
    _store.add_hilit("Person",
        new HilitMeta("paths", "region", new PathList(new String[] {"name", "age"})));

    System.out.println("Add type Org");
    _store.add_type(new TypeMeta(//
        "Org", // name
        "id", // _id_
        "doc", // _doc_ parent
        "Email", // _doc_ parent type
        null, // _doc_ annotation type
        "prob", // prob attr
        "value", // value attr
        null // super view
    ));

    // Org declares only these two attributes, although its TypeMeta names id, doc, prob and value
    // as its special attributes.
    _store.add_attr(new AttrMeta("Org", "name", "String", "builtin", "name_type"));
    _store.add_attr(new AttrMeta("Org", "hilit_offsets", "String", "builtin", null));

    _store.add_kwds(new KwdsMeta("Org", new String[] {"Organization", "Company", "Intstitute"}));
    _store.add_hilit("Org",
        new HilitMeta("paths", "separate", new PathList(new String[] {"hilit_offsets"})));

    System.out.println("Add type Email");
    // Email uses id for both its _id_ and its _doc_ parent, and names itself as its own _doc_
    // parent type.
    _store.add_type(new TypeMeta(
        "Email", // name
        "id", // _id_
        "id", // _doc_ parent
        "Email", // _doc_ parent type
        "body", // _doc_ annotation type
        null, // prob attr
        "body", // value attr
        null // super type
    ));

    _store.add_attr(new AttrMeta("Email", "id", "Integer", "builtin", null));
    _store.add_attr(new AttrMeta("Email", "subject", "String", "builtin", null));
    _store.add_attr(new AttrMeta("Email", "body", "String", "builtin", null));

    System.out.println("Add type Employee");
    _store.add_type(new TypeMeta(//
        "Employee", // name
        "id", // _id_
        "doc", // _doc_ parent
        "Email", // _doc_ parent type
        null, // _doc_ annotation type
        "prob", // prob attr
        "value", // value attr
        "Person" // super view
    ));

    _store.add_attr(new AttrMeta("Employee", "name", "String", "builtin", null));
    _store.add_attr(new AttrMeta("Employee", "age", "Integer", "builtin", null));
    _store.add_attr(new AttrMeta("Employee", "serial", "String", "builtin", null));


    // Two constructor forms are used: one that takes only a name, and the eight-argument form with
    // every other field null.
    _store.add_type(new TypeMeta("String"));
    _store.add_type(new TypeMeta("Integer", null, null, null, null, null, null, null));

  }

  /**
   * Keywords and highlights come back as maps and are printed entry by entry, while bad types and
   * bad attributes are printed as key and value pairs.
   */
  private void test_retrieve() throws InvalidPathException, MetadataException {

    System.out.println("\n============== Test: Read meta data");

    List types = _store.get_all_type_meta();
    print_collection("types", types);

    List attrs = _store.get_all_attr_meta();
    print_collection("attrs", attrs);

    Set kwds = _store.get_all_kwds_meta().entrySet();
    print_collection("kwds", kwds);

    Set hilits = _store.get_all_hilit_meta().entrySet();
    print_collection("hilits", hilits);

    Map bad_types = _store.get_bad_types();
    print_map("bad types", bad_types);

    Map bad_attrs = _store.get_bad_attrs();
    print_map("bad attrs", bad_attrs);
  }

  /**
   * Removes only Org; main runs test_retrieve again afterwards to show the result.
   */
  private void test_delete() throws MetadataException, DBException {

    System.out.println("\n============== Test: Delete meta data");

    _store.delete_type("Org");

  }

  /**
   * Prints the label, then each element on its own indented line using the element's toString.
   */
  private void print_collection(String string, Collection collection) {
    System.out.println("\t" + string);
    Iterator iter = collection.iterator();
    while (iter.hasNext()) {
      Object item = iter.next();
      System.out.println("\t\t" + item);
    }
  }

  /**
   * Looks up each key's value in turn, so the printed order follows the map's key set.
   */
  private void print_map(String string, Map map) {
    System.out.println("\t" + string);
    Iterator iter = map.keySet().iterator();
    while (iter.hasNext()) {
      Object key = iter.next();
      Object val = map.get(key);
      System.out.println("\t\t" + key + "\t" + val);
    }
  }

  public static void main(String[] args) throws XMLConfigParserException, Exception {

    String usage = "Usage: java TypeStoreTest.java conn_file";

    String conn_file = null;

    // With no argument, args[0] throws, and the catch prints the usage and exits with status 1;
    // any extra arguments are ignored.
    try {
      conn_file = args[0];
    } catch (ArrayIndexOutOfBoundsException e) {
      System.out.println(usage);
      System.exit(1);
    }

    // Translate given path to connection file, searching appropriate paths
    conn_file = FSPathResolver.resolveCfgPath(conn_file);

    Connection conn = DBConnection.getConnection(new ConnectionInfo(conn_file));

    // The log level is fixed at INFO here and cannot be set from the command line.
    Level level = Level.INFO;
    MyLogger.setLevel(level);
    Logger logger = MyLogger.getLogger("com.ibm.avatar", "avatar");

    TypeStoreTest test = new TypeStoreTest(conn, logger);

    // The first retrieve lists all four named types; the second should no longer list Org.
    test.test_write();
    test.test_retrieve();
    test.test_delete();
    test.test_retrieve();
  }

}
