/*
 * Command-line driver that opens a TypeSystem on a database connection file and prints its types:
 * all, document and annotation types, then each type's supertype, attributes, keywords and, for
 * annotation types, highlight information. process_cmdline fills connFile and logLevel, setup
 * turns them into a logger and the typesys field, and run_queries reads from typesys. main calls
 * them in that order, because setup needs the parsed options and run_queries needs typesys.
 */
package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.typesys.AnnotationType;
import com.ibm.avatar.aom.typesys.AttributeList;
import com.ibm.avatar.aom.typesys.DocumentType;
import com.ibm.avatar.aom.typesys.Type;
import com.ibm.avatar.aom.typesys.TypeList;
import com.ibm.avatar.aom.typesys.TypeSystem;
import com.ibm.avatar.util.FSPathResolver;
import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.logging.MyLogger;
import com.ibm.avatar.util.string.StringList;

import gnu.getopt.Getopt;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Driver to test Avatar document schema. The driver interacts with the type system and provides the
 * capability of displaying all document types and their annotations and attributes.
 */
class TypeSystemTest {

  /**
   * Shown for -h and for errors; options are parsed by process_cmdline.
   */
  private static String usage = "\nUsage: java TypeSystemTest <options>\nOptions:\n"
      + "\t -h                  print this usage string\n"
      + "\t -c < file>           connection configuration file\n"
      + "\t -l < file>           (optional) log status messages to < file>\n"
      + "\t -v <int>            (optional) log verbosity level is set to <int>\n"
      + "\n" + "If the -l option is not used, log messages will be sent to standard error.\n"
      + "The default log verbosity level is set to 2. "
      + "Valid values range from 0 (no logging) to 4(complete logging).\n" + "\n";

  private String connFile = null;
  private Logger logger;
  /**
   * Stays 0 when -v is not given, and setup maps 0 to Level.OFF.
   */
  private int logLevel;
  private String logFile = null;

  private PrintStream out;

  private TypeSystem typesys;

  private void process_cmdline(String[] args)
      throws NumberFormatException, UnsupportedEncodingException {
    Getopt opt;
    int choice;

    // A colon after a letter means that option takes an argument, so only -h stands alone.
    opt = new Getopt("", args, "hc:l:v:");
    // Stops Getopt from printing its own error message; an unknown option is still returned as
    // '?', which is handled below.
    opt.setOpterr(false);

    while ((choice = opt.getopt()) != -1) {
      switch (choice) {
        // No break is needed because System.exit does not return; the same holds for the '?' case.
        case 'h':
          System.out.println(usage);
          System.exit(0);

        case 'c':
          connFile = opt.getOptarg();
          break;

        case 'l':
          logFile = opt.getOptarg();
          break;

        case 'v':
          // A non-numeric value throws NumberFormatException, which propagates out of main.
          logLevel = Integer.parseInt(opt.getOptarg());
          break;

        case '?':
          System.out.println("\nERROR: Unknown command line argument\n");
          System.out.println(usage);
          System.exit(-1);

        default:
          break;
      }
    }

    // Check for ill formed options

    if (connFile == null) {
      // The connection file is the only required option; without it the program exits with status
      // -1.
      System.out.println("\nERROR: Need to provide -c.\n");
      System.out.println(usage);
      System.exit(-1);

    }

    // Translate given path to connection file, searching appropriate paths
    connFile = FSPathResolver.resolveCfgPath(connFile);

  }

  /**
   * Sets up logging and the type system, generally as the first step before invoking other
   * methods.
   * 
   * @throws Exception
   */
  void setup() throws Exception {
    // Values outside 0 to 7 keep this default. For example, -v 9 gives WARNING, -v 4 gives INFO,
    // and omitting -v gives OFF.
    Level level = Level.WARNING;

    // Set up logging.
    switch (logLevel) {
      case 0:
        level = Level.OFF;
        break;

      case 1:
        level = Level.SEVERE;
        break;

      case 2:
        level = Level.WARNING;
        break;

      case 3:
        level = Level.CONFIG;
        break;

      case 4:
        level = Level.INFO;
        break;

      case 5:
        level = Level.FINE;
        break;

      case 6:
        level = Level.FINER;
        break;

      case 7:
        level = Level.FINEST;
        break;

      default:
        break;
    }

    // The level is set before the logger is fetched, and the logger is needed by the TypeSystem
    // constructor below.
    MyLogger.setLevel(level);
    logger = MyLogger.getLogger("com.ibm.avatar", "avatar");

    typesys = new TypeSystem(new ConnectionInfo(connFile), logger);

    /*
     * Output
     */
    out = System.out;
  }

  /**
   * Prints the types of the type system with their supertypes, attributes, keywords and, for
   * annotation types, highlighting information.
   * 
   * @throws Exception
   */
  void run_queries() throws Exception {
    // Holds the list from show_all_types for the next three loops, then is reassigned to the
    // annotation types.
    TypeList type_list;

    System.out.print("------------------------------------- ");
    System.out.println("All types");
    type_list = show_all_types();
    // These two calls only print; their returned lists are not kept.
    show_all_doc_types();
    show_all_ann_types();

    System.out.print("------------------------------------- ");
    System.out.println("All types:supertypes and their attributes ");

    Iterator iter = type_list.iterator();
    while (iter.hasNext()) {
      Type type = (Type) iter.next();
      System.out.println(type + ": " + type.getSuperType() + ":");
      // Attributes are fetched here from the Type object and, in the next loop, by type name
      // through typesys, so the two results can be compared.
      show_all_attrs(type);
    }

    System.out.print("------------------------------------- ");
    System.out.println("All types and attributes of this type ");

    iter = type_list.iterator();
    while (iter.hasNext()) {
      Type type = (Type) iter.next();
      System.out.println(type + ": ");
      show_all_attrs_of_type(type.getName());
    }

    System.out.print("------------------------------------- ");
    System.out.println("All kwds of this type ");

    iter = type_list.iterator();
    while (iter.hasNext()) {
      Type type = (Type) iter.next();
      System.out.println(type + ": " + type.getKWords());
    }

    // Calls show_all_ann_types again, printing that list a second time, and reuses it for the
    // highlight loop.
    type_list = show_all_ann_types();
    System.out.print("------------------------------------- ");
    System.out.println("Hilit info of this type ");

    iter = type_list.iterator();
    while (iter.hasNext()) {
      // The cast assumes every element returned by getAllAnnotationTypes is an AnnotationType; any
      // other element would throw ClassCastException.
      AnnotationType type = (AnnotationType) iter.next();
      System.out.println(type + ": " + type.get_hilit());
    }

  }

  TypeList show_all_types() throws Exception {
    logger.logp(Level.INFO, "TypeSystemTest", "show_all_types", "");
    TypeList type_list = typesys.getAllTypes();
    System.out.println("All " + type_list);
    return type_list;
  }

  TypeList show_all_doc_types() throws Exception {
    logger.logp(Level.INFO, "TypeSystemTest", "show_all_doc_types", "");
    TypeList type_list = typesys.getAllDocumentTypes();
    System.out.println("All document " + type_list);

    Iterator iter = type_list.iterator();
    while (iter.hasNext()) {
      // The cast likewise assumes getAllDocumentTypes returns only DocumentType elements.
      DocumentType doc_type = (DocumentType) iter.next();
      TypeList references = doc_type.getDirectAnnotationTypes();
      System.out.println("\t\t " + doc_type + " Direct Annotations: " + references);
    }

    return type_list;
  }

  TypeList show_all_ann_types() throws Exception {
    logger.logp(Level.INFO, "TypeSystemTest", "show_all_ann_types", "");
    TypeList type_list = typesys.getAllAnnotationTypes();
    System.out.println("All Annotation " + type_list);
    return type_list;
  }

  AttributeList show_all_attrs(Type type) throws Exception {
    logger.logp(Level.INFO, "TypeSystemTest", "show_all_attrs", "");
    // The attributes are printed with toFullString and also returned to the caller.
    AttributeList attr_list = type.getAttributes(true);
    System.out.println(attr_list.toFullString());
    return attr_list;
  }

  StringList show_all_kwds(String typeName) throws Exception {
    logger.logp(Level.INFO, "TypeSystemTest", "show_all_kwds", "");
    StringList kwds_list = typesys.getKWords(typeName);
    // Prints the type's keywords as a single comma-separated line.
    System.out.println(kwds_list.join(","));
    return kwds_list;
  }

  AttributeList show_all_attrs_of_type(String typeName) throws Exception {
    logger.logp(Level.INFO, "TypeSystemTest", "show_all_attrs_of_type", "");
    AttributeList attr_list = typesys.getAttributesOfType(typeName);
    System.out.println(attr_list.toFullString());
    return attr_list;

  }

  /**
   * @param args command-line arguments. Call with "-h" for a list of supported command-line
   *        arguments.
   * @throws Exception any unhandled exception.
   */
  public static void main(String[] args) throws Exception {

    // The fixed order matters: setup uses the parsed options, and run_queries uses the typesys
    // that setup creates.
    TypeSystemTest test = new TypeSystemTest();

    test.process_cmdline(args);

    test.setup();

    test.run_queries();
  }

}
