/*
 * Identifies an object as a type id plus an integer number within that type, with a temp flag, and
 * converts to and from the flattened form "Type#number". Equality compares type, number and temp
 * flag, and hashing uses type and number. compareTo orders by the number alone.
 */
package com.ibm.avatar.aom.ingester;

public class AOMObjectID extends AOMID implements Comparable {
  private AOMTypeID type;

  private int inTypeID;

  private boolean temp = false;

  /**
   * Parses at the last '#': "Person#12" gives type "Person" and 12, and "a#b#3" gives type "a#b".
   * A string that fails isFlattenedObjID leaves the type null and the number 0.
   */
  public AOMObjectID(String flattenedID) {
    type = null;
    inTypeID = 0;

    if (isFlattenedObjID(flattenedID)) {
      int lastHash = flattenedID.lastIndexOf('#');
      type = new AOMTypeID(flattenedID.substring(0, lastHash));
      inTypeID = Integer.parseInt(flattenedID.substring(lastHash + 1));
    }
  }

  public AOMObjectID(AOMTypeID type, int inTypeID) {
    this.type = type;
    this.inTypeID = inTypeID;
  }

  public AOMObjectID(final String t, int inTypeID) {
    this(new AOMTypeID(t), inTypeID);
  }

  /**
   * The string here is parsed as a flattened id, not taken as a type name.
   */
  public AOMObjectID(final String t, boolean temp) {
    this(t);
    this.temp = temp;
  }

  public AOMObjectID(final AOMTypeID t, int inTypeID, boolean temp) {
    this(t, inTypeID);
    this.temp = temp;
  }

  public AOMObjectID(final String t, int inTypeID, boolean temp) {
    this(new AOMTypeID(t), inTypeID);
    this.temp = temp;
  }

  public boolean isFlattenedObjID(String candidate) {
    int lastHash = candidate.lastIndexOf('#');

    // The '#' must have text on both sides, so "#5" and "Doc#" are rejected. parseInt accepts a
    // sign, so "Doc#-3" passes.
    if (0 < lastHash && lastHash < (candidate.length() - 1)) {
      try {
        Integer.parseInt(candidate.substring(lastHash + 1));
      } catch (NumberFormatException e) {
        return false;
      }
      return true;
    }

    return false;
  }

  @Override
  public int getIntValue() {
    // Scales the type's integer value by 100 and adds the number; for example type value 7 and
    // number 12 give 712.
    return ((type.getIntValue()) * 100 + inTypeID);
  }

  @Override
  public String getStringValue() {
    return (type.getStringValue() + "#" + inTypeID);
  }

  public AOMTypeID getTypeID() {
    return type;
  }

  public int getIDInType() {
    return inTypeID;
  }

  public String toString() {

    return getStringValue();
  }

  public boolean isTemp() {
    return temp;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;
    if (obj == null)
      return false;
    if (false == (obj instanceof AOMObjectID))
      return false;

    AOMObjectID oid = (AOMObjectID) obj;
    if (false == oid.getTypeID().equals(this.getTypeID()))
      return false;
    if (oid.inTypeID != this.inTypeID)
      return false;

    if (oid.temp != this.temp)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int tidHash = this.type.hashCode();
    return (tidHash + inTypeID);
  }

  public int compareTo(Object obj) {
    if ((obj instanceof AOMObjectID) == false) {
      return -1;
    }

    AOMObjectID rhs = (AOMObjectID) obj;

    // Objects of different types with the same number compare as 0. A non-AOMObjectID argument
    // gives -1.
    return (this.inTypeID - rhs.inTypeID);
  }
}
