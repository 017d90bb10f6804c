/*
 * Reads the doctype keys of a Collection once, at construction, into fields. The name, id and text
 * keys are required and throw IllegalArgumentException when missing or blank; the int, float and
 * string keys are optional comma lists that default to empty lists.
 */
package com.ibm.avatar.atr;

import com.ibm.avatar.aom.Collection;

import java.util.ArrayList;
import java.util.List;

/**
 * The document type a collection describes: its name, id and text columns and its other
 * attributes by value type.
 */
public class DocumentTypeInfo {

  private String typeName;
  private String idCol;
  private String txtCol;
  private List<String> intAttrs;
  private List<String> floatAttrs;
  private List<String> stringAttrs;

  public DocumentTypeInfo(Collection collection) {
    typeName = required(collection, "doctype.name");
    idCol = required(collection, "doctype.id");
    txtCol = required(collection, "doctype.text");
    intAttrs = list(collection.getProperty("doctype.int"));
    floatAttrs = list(collection.getProperty("doctype.float"));
    stringAttrs = list(collection.getProperty("doctype.string"));
  }

  private static String required(Collection collection, String key) {
    String v = collection.getProperty(key);
    // getProperty trims, so a whitespace-only value counts as empty here.
    if (v == null || v.length() == 0) {
      throw new IllegalArgumentException("Collection file does not set " + key);
    }
    return v;
  }

  private static List<String> list(String v) {
    ArrayList<String> ret = new ArrayList<String>();
    if (v != null) {
      // Parts are trimmed and blank ones dropped: " a, ,b " gives [a, b], and null gives an empty
      // list.
      for (String s : v.split(",")) {
        if (s.trim().length() > 0) {
          ret.add(s.trim());
        }
      }
    }
    return ret;
  }

  public String getTypeName() {
    return typeName;
  }

  public String getIdCol() {
    return idCol;
  }

  public String getTxtCol() {
    return txtCol;
  }

  public List getIntAttrs() {
    return intAttrs;
  }

  public List getFloatAttrs() {
    return floatAttrs;
  }

  public List getStringAttrs() {
    return stringAttrs;
  }
}
