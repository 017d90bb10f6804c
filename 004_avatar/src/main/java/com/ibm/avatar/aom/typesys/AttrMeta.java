/*
 * Holds one attribute metadata row as an array in FIELDS order, which TypeStore uses as its column
 * order for both writing and reading.
 */
package com.ibm.avatar.aom.typesys;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of one attribute: its type, name, value type, kind (builtin, userdefined or
 * internalbuiltin) and, for a reference, the attribute holding the target's type name.
 */
public class AttrMeta {

  static final String[] FIELDS = {"type", "attr", "attrtype", "attrkind", "attrreftype"};

  private String[] vals;

  public AttrMeta(String type, String attr, String attrtype, String attrkind, String attrreftype) {
    vals = new String[] {type, attr, attrtype, attrkind, attrreftype};
  }

  /**
   * Returns the array itself, not a copy.
   */
  String[] row() {
    return vals;
  }

  /** Returns the values of the named fields, in the order asked. */
  public List get_vals(String[] names) {
    ArrayList<String> ret = new ArrayList<String>();
    for (String n : names) {
      int i = 0;
      // Linear search of FIELDS; for example, get_vals({"attr", "type"}) returns the attr and type
      // values in that order, and an unknown name throws IllegalArgumentException.
      while (i < FIELDS.length && !FIELDS[i].equals(n)) {
        i++;
      }
      if (i == FIELDS.length) {
        throw new IllegalArgumentException("No attribute field " + n);
      }
      ret.add(vals[i]);
    }
    return ret;
  }

  public String toString() {
    return vals[0] + "." + vals[1] + " : " + vals[2] + " (" + vals[3] + ")"
        + (vals[4] == null ? "" : " type in " + vals[4]);
  }
}
