/*
 * Drives AOMTypeManipulator from the command line. Options are collected into flags and checked
 * for their required companions. A database connection, an optional UIMA type system and a logger
 * are then built and handed to one AOMTypeManipulator. One operation runs, chosen in a fixed
 * priority: add/verify first, then drop or drop-data from a types file, then rename, then count.
 * Setup failures are printed and the run goes on.
 */
package com.ibm.avatar.drivers;

import com.ibm.avatar.aom.storagemapping.AOMTypeManipulator;
import com.ibm.avatar.exceptions.MetadataException;
import com.ibm.avatar.util.config.XMLConfigParserException;
import com.ibm.avatar.util.db.ConnectionInfo;
import com.ibm.avatar.util.db.DBConnection;
import com.ibm.avatar.util.logging.MyLogger;
import org.apache.uima.UIMAFramework;
import org.apache.uima.cas.TypeSystem;
import org.apache.uima.resource.ResourceSpecifier;
import org.apache.uima.util.XMLInputSource;

import gnu.getopt.Getopt;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manual test driver for AOMTypeManipulator class
 * 
 */
public class AOMTypeManipulatorTest {
  public static void main(String[] args) throws Exception {
    // Letters followed by a colon (c, t, T, o, n, C) take an argument; h, a, v, d, D and r are
    // plain switches.
    Getopt optProcessor = new Getopt("", args, "c:t:T:havdDro:n:C:");
    optProcessor.setOpterr(false);
    String connFile = null;
    String typeSystemFile = null;
    String typesFile = null;
    boolean addTypes = false;
    boolean verifyTypes = false;
    boolean dropTypes = false;
    boolean dropDataForTypes = false;
    boolean renameType = false;
    boolean countType = false;
    String originalType = null;
    String newType = null;
    String typeToCount = null;

    String usage =
        "\nUsage: java com.ibm.avatar.newaom.storagemapping.AOMTypeManipulator"
            + " [options] \n" + "Options:\n"
            + "\t -h                       print this usage string\n"
            + "\t -c [conn file]           path to database connection file\n"
            + "\t -t [type file]           list of types, one per line\n"
            + " \t -T [type system file]    path to file containing UIMA type definitions\n"
            + " \t -a              \t     Add Types from the file that have not been registered\n"
            + "\t -d              \t     Drop Types listed in the types file \n"
            + "\t -D              \t     Drop data for Types listed in the types file \n"
            + "\t -v\t\t\t\t\t\t Verify all types in the metadata\n"
            + "\t -r\t\t\t\t\t\t Rename type in the metadata\n"
            + "\t -o [current TypeName]\t Current type to be renamed\n"
            + "\t -n [new TypeName]\t     New type name for type to be renamed\n"
            + "\t -C [type name]           Count the number of objects of specified type in" +
            " the collection\n"
            + "at lease one of add/verify/drop/dropdata/rename/count should be set \n"
            + "add and verify require a type system file\n"
            + "drop and dropdata require a type file\n";
    int choice;
    while ((choice = optProcessor.getopt()) != -1) {
      switch (choice) {
        case 'h':
          System.out.println(usage);
          System.exit(0);
        case 'c':
          connFile = optProcessor.getOptarg();
          break;
        case 't':
          typesFile = optProcessor.getOptarg();
          break;
        case 'T':
          typeSystemFile = optProcessor.getOptarg();
          break;
        case 'a':
          addTypes = true;
          break;
        case 'v':
          verifyTypes = true;
          break;
        case 'd':
          dropTypes = true;
          break;
        case 'D':
          dropDataForTypes = true;
          break;
        case 'r':
          renameType = true;
          break;
        case 'C':
          // -C both turns counting on and names the type, so no separate switch is needed.
          countType = true;
          typeToCount = optProcessor.getOptarg();
          break;
        case 'o':
          originalType = optProcessor.getOptarg();
          break;
        case 'n':
          newType = optProcessor.getOptarg();
          break;
        case '?':
          System.out.println("ERROR: Unknown command line argument\n");
          System.out.println(usage);
          System.exit(-1);
          break;
        default:
          break;
      }
    }
    // Since && binds tighter than ||, this rejects four cases independently: add or verify without
    // -T, drop or drop-data without -t, count without a type name, and rename missing either -o or
    // -n. For example "-a -t types.txt" fails because -T is absent. Giving no operation at all
    // passes this check.
    if ((addTypes || verifyTypes) && typeSystemFile == null
        || (dropTypes || dropDataForTypes) && typesFile == null || countType && typeToCount == null
        || renameType && (originalType == null || newType == null)) {
      System.err.println("ERROR: Please recheck command line arguments : " + usage);
      System.exit(-1);
    }

    // Connect to the database.
    ConnectionInfo connInfo = null;
    try {
      // Errors while building the connection info or the connection are only printed, and setup
      // continues.
      connInfo = new ConnectionInfo(connFile);
    } catch (XMLConfigParserException e) {
      e.printStackTrace();
    }
    Connection conn = null;
    try {
      conn = DBConnection.getConnection(connInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Parse the type system file, if provided.
    TypeSystem tSys = null;
    if (typeSystemFile != null) {
      try {
        XMLInputSource in = new XMLInputSource(typeSystemFile);
        ResourceSpecifier rspec = UIMAFramework.getXMLParser().parseResourceSpecifier(in);
        // The type system is obtained by instantiating the engine described by the XML descriptor
        // and reading it from a fresh CAS. It stays null when -T is not given or parsing fails.
        tSys = UIMAFramework.produceTAE(rspec).newCAS().getTypeSystem();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Setup debugging output.
    Level level = Level.INFO;
    MyLogger.setLevel(level);
    Logger logger = null;
    try {
      logger = MyLogger.getLogger("com.ibm.avatar", "avatar");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Execute the command.
    AOMTypeManipulator aomtypes = new AOMTypeManipulator(conn, tSys, logger);

    // Add and verify share one call and outrank every other operation; if both flags are set,
    // processTypeSystem receives both as true.
    if (addTypes || verifyTypes) {
      // Type addition and/or verification
      try {
        aomtypes.processTypeSystem(addTypes, verifyTypes);
      } catch (MetadataException e) {
        // Only a short message is printed, and main then ends normally.
        System.err.println("type manipulation failed");
      }
    } else {
      // A types file takes precedence over rename and count. Passing -t together with -r or -C
      // therefore runs this branch, and does nothing if neither -d nor -D is set.
      if (typesFile != null) {
        // Drop Types or dropping data for types
        ArrayList<String> typeList = new ArrayList<String>();
        // Read in the parameter file
        try {
          BufferedReader in = new BufferedReader(new FileReader(typesFile));
          String currentLine = null;
          while ((currentLine = in.readLine()) != null) {
            // Every line, blank ones included, becomes one type name, in file order.
            typeList.add(currentLine);
          }
          in.close();
        } catch (IOException e) {
          System.err.println("Error reading type list file");
          // On a read error nothing is dropped.
          return;
        }
        // With both -d and -D set, only the drop runs.
        if (dropTypes) {
          aomtypes.dropTypes(typeList);
        } else if (dropDataForTypes) {
          aomtypes.dropDataForTypes(typeList);
        }
      } else if (renameType) {
        aomtypes.renameType(originalType, newType);
      } else if (countType) {
        System.out.println("Number of objects of type " + typeToCount + " is "
            + aomtypes.getObjectCount(typeToCount));
      }
    }
  }
}
