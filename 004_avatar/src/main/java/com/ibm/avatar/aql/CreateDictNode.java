/*
 * Holds a named list of dictionary entries and can print it two ways. dump writes it back as an
 * AQL create-dictionary statement. toAOG writes a quoted name followed by a brace-delimited entry
 * list. Nodes are ordered by dictionary name alone.
 */
package com.ibm.avatar.aql;

import com.ibm.avatar.algebra.util.string.FormatHack;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * A "create dictionary" statement in an AQL file.
 * 
 */
public class CreateDictNode extends Node {

  /**
   * @param dictname name given to the dictionary
   * @param entries string entries of the dictionary
   */
  protected CreateDictNode(String dictname, ArrayList<String> entries) {
    // Stores the list reference as given.
    this.dictname = dictname;
    this.entries = entries;
  }

  /**
   * Name given to the dictionary
   */
  protected String dictname;

  /**
   * The string entries that compose this dictionary.
   */
  protected ArrayList<String> entries;

  @Override
  public void dump(PrintStream stream, int indent) throws ParseException {
    printIndent(stream, indent);
    stream.print(FormatHack.format("create dictionary \"%s\" as\n", dictname));
    stream.print("(\n");
    // A comma follows every entry except the last. For ["a","b"] this prints "a", then "b". With
    // no entries, only the parentheses and ";" appear.
    for (int i = 0; i < entries.size(); i++) {
      printIndent(stream, indent + 1);
      stream.print(FormatHack.format("\"%s\"", entries.get(i)));
      if (i == entries.size() - 1) {
        stream.print("\n");
      } else {
        stream.print(",\n");
      }
    }
    stream.print(")\n");
    stream.print(";");
  }

  public void toAOG(PrintStream stream, int indent) throws ParseException {

    printIndent(stream, indent);
    // Output has the form "name" : followed by { entries } at the same indent.
    stream.print(FormatHack.format("\"%s\" :\n", dictname));
    printIndent(stream, indent);
    stream.print("{\n");

    for (int i = 0; i < entries.size(); i++) {
      // An entry with an embedded double quote has it backslash-escaped here, unlike in dump, so
      // the quoted AOG string stays delimited.
      String escapedStr = entries.get(i).replace("\"", "\\\"");
      printIndent(stream, indent + 1);
      stream.print(FormatHack.format("\"%s\"", escapedStr));
      if (i == entries.size() - 1) {
        stream.print("\n");
      } else {
        stream.print(",\n");
      }
    }
    printIndent(stream, indent);
    stream.print("}\n");

  }

  public String getDictname() {
    return dictname;
  }

  @Override
  public int reallyCompareTo(Node o) {
    CreateDictNode other = (CreateDictNode) o;
    // Ordering uses only the dictionary name, so two dictionaries with the same name compare equal
    // even if their entries differ. A non-CreateDictNode argument fails the cast.
    return dictname.compareTo(other.dictname);
  }
}
