/*
 * Names a type by a string, with equality and hashing on that string, and hands out temporary
 * object ids from a counter shared by all types.
 */
package com.ibm.avatar.aom.ingester;

public class AOMTypeID extends AOMID {
  private String typeName;

  /**
   * Static, so the numbers from makeTempID keep increasing across every type, starting at 1.
   */
  private static int nextTempID = 1;

  public AOMTypeID(String t) {
    typeName = t;
  }

  public int getIntValue() {
    int ret = 0;
    int weight = 1;

    char[] str = typeName.toCharArray();
    for (int i = 0; i < str.length; i++) {
      // Each character is weighted by 1114112^i, summed in int arithmetic that wraps around. For
      // example, "AB" gives 65 + 66 * 1114112 = 73531457.
      ret += weight * str[i];
      weight *= Character.MAX_CODE_POINT + 1;
    }
    return ret;
  }

  public AOMObjectID makeTempID() {
    // The first call gives number 1 and the next gives 2, whichever type it is called on.
    AOMObjectID toret = new AOMObjectID(this, nextTempID, true);
    nextTempID++;
    return toret;
  }

  public String getStringValue() {
    return typeName;
  }

  public String toString() {
    return getStringValue();
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (false == (obj instanceof AOMTypeID))
      return false;
    AOMTypeID oid = (AOMTypeID) obj;
    if (false == oid.typeName.equals(this.typeName))
      return false;
    return true;
  }

  public int hashCode() {
    return (this.typeName.hashCode());
  }

}
