/*
 * Prints the paths a PathEnumerator finds from each type in the type system of an AOM collection,
 * first all paths, then only atomic ones. main connects the collection described by the first file
 * and reads skip rules from the second into a TypeAttrFilter. It attaches the filter and a length
 * cap to one enumerator, which both printing passes reuse.
 */
package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.Collection;
import com.ibm.avatar.aom.filters.TypeAttrFilter;
import com.ibm.avatar.aom.syntax.PathList;
import com.ibm.avatar.aom.typesys.PathEnumerator;
import com.ibm.avatar.aom.typesys.Type;
import com.ibm.avatar.aom.typesys.TypeList;
import com.ibm.avatar.aom.typesys.TypeSystem;
import com.ibm.avatar.exceptions.MetaNoMatchException;
import com.ibm.avatar.util.exceptions.InvalidPathException;

import java.io.FileInputStream;
import java.util.logging.Logger;

/**
 * A class for testing the PathEnumerator class.
 * 
 */
public class PathEnumerationDriver {

  /**
   * Helper method that prints out all the paths in a list of types.
   */
  @SuppressWarnings("all")
  private static void printPaths(TypeList tList, PathEnumerator pe, boolean onlyAtomic)
      throws InvalidPathException, MetaNoMatchException {
    // Each type's enumerated PathList is printed one entry per line; a type whose list is empty
    // prints nothing.
    for (int i = 0; i < tList.size(); i++) {
      Type currType = tList.getType(i);

      PathList paths = pe.enumeratePaths(currType, onlyAtomic);

      for (int j = 0; j < paths.size(); j++) {
        // The cast picks println(Object), so each path prints through its toString.
        System.out.println((Object) paths.get(j));
      }
    }
  }

  public static void main(String[] args) throws Exception {
    // Exactly two arguments are required; any other count prints usage and exits with status -1.
    if (2 != args.length) {
      System.out.println(
          "Usage: java com.ibm.avatar.aom.PathEnumerator <aom coll file> <skip file>");
      System.exit(-1);
    }

    // Set up a logger
    Logger logger = Logger.getLogger("com.ibm.avatar.aom.PathEnumerator");

    // Connect to the DB.
    Collection coll = new Collection(new FileInputStream(args[0]), logger);
    // connect runs before getTypeSystem, which reads the type system through the connection.
    coll.connect();

    // Get the in-memory representation of the Avatar type system.
    TypeSystem typesys = coll.getTypeSystem();

    // Obtain a filter
    TypeAttrFilter filter = new TypeAttrFilter(logger);
    filter.processSkipFile(args[1]);

    PathEnumerator pe = new PathEnumerator();
    pe.setFilter(filter);
    // Paths are capped at a length of 100 for both passes.
    pe.setMaxPathLength(100);

    System.out.println("All paths");
    System.out.println("---------");
    printPaths(typesys.getAllTypes(), pe, false);

    System.out.println("\n");
    System.out.println("Only atomic paths");
    System.out.println("-----------------");
    printPaths(typesys.getAllTypes(), pe, true);
  }
}
