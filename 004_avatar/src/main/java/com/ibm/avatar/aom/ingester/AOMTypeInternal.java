package com.ibm.avatar.aom.ingester;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Type definition held by the ingester. Equality and the hash use only the ID, and ordering uses
 * the ID's string form.
 */
public class AOMTypeInternal implements AOMType, Comparable<AOMTypeInternal> {

  /**
   * Surface feature of the type: a map from attribute names to their attribute values
   */
  public LinkedHashMap<Object, Object> schema;

  /**
   * Mapping between the canonical names of kind attributes (like start and end) and this type's
   * names for them. This is not actually part of the kind, but it needs to live somewhere in the
   * schema. For instance, if start attribute is instead called foostart, we need to have a way of
   * finding it, and more importantly finding it without knowing what names are used for all the
   * kind-required types
   */
  public LinkedHashMap<Object, Object> kindMapping;

  /**
   * ID of this type.
   */
  public AOMTypeID id;

  /**
   * String denoting what kind the type is defined with.
   */
  public String kind;

  /**
   * String that denotes the reason the most recent checkSelf function call failed. Set when
   * checkSelf returns false, and not cleared until another call to checkSelf gets made.
   */
  private String failureReason = "No failure.";

  /**
   * ID of this type's supertype.
   */
  public AOMTypeID supertypeID;

  /*
   * PUBLIC METHODS FOLLOW
   */

  /**
   * Constructor, assigns IDs from the outside and initializes
   */
  public AOMTypeInternal(AOMTypeID supertypeID, AOMTypeID typeid) {
    this.supertypeID = supertypeID;
    this.id = typeid;
    this.kind = null;
    this.schema = new LinkedHashMap<Object, Object>();
    this.kindMapping = new LinkedHashMap<Object, Object>();
  }

  /**
   * @return Reference to the supertype object; if the object's type is the root type, the
   *         supertype ID will be null
   */
  public AOMTypeID getSupertypeID() {
    return supertypeID;
  }

  /**
   * @return Reference to this type's ID
   */
  public AOMTypeID getID() {
    return id;
  }

  /**
   * @return A reference to this type's schema
   */
  public Map getAttributeMap() {
    return schema;
  }

  public String getKind() {
    return kind;
  }

  public Map getKindMap() {
    return kindMapping;
  }

  /**
   * Convert this type into a string
   */
  public String toString() {
    // Guards against re-entry: if printing an attribute value leads back to this type, the nested
    // call returns Object's default string instead of recursing forever.
    if (printMark)
      return super.toString();
    printMark = true;
    String az = "TypeID: " + this.id + "\nSupertype: " + this.supertypeID;
    // Assumes every schema key is a String, which checkSelf requires.
    for (Iterator i = this.schema.keySet().iterator(); i.hasNext();) {
      String key = (String) i.next();
      az += "\n\t" + key + "\t: " + ((AOMAttributeValue) schema.get(key));
    }
    printMark = false;
    return (az);
  }

  public boolean printMark = false;

  /**
   * Implementation of method for interface Comparable, so that AOMType objects can be sorted using
   * java.util.Arrays.sort()
   */
  public int compareTo(AOMTypeInternal other) {
    // Arbitrarily, just use lexicographic comparison on IDs.
    return (this.getID().toString().compareTo(other.getID().toString()));

  }

  /**
   * A null ID gives 0.
   */
  public int hashCode() {
    int i = 0;

    if (null == this.id) {
      int nullMarker = 1;
    } else {
      i += this.id.hashCode();
    }

    return (i);
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof AOMTypeInternal))
      return false;

    AOMTypeInternal oo = (AOMTypeInternal) o;

    // Two types are equal exactly when their IDs are equal; schema, kind and supertype are
    // ignored.
    if (this.id.equals(oo.id)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Verify that object has consistent internal state, and set the failureReason field to a string
   * denoting why this method is returning false.
   * 
   * @return true if this type is properly formatted, false otherwise
   */
  public boolean checkSelf() {
    // Reset first, so a passing call leaves "No failure." rather than a stale reason.
    failureReason = "No failure.";

    // The null checks come before the loops below, which read the schema and kind mapping.
    if (this.id == null) {
      return (failure("ID null."));
    }

    if (this.schema == null) {
      return (failure("Schema null."));
    }

    if (this.kindMapping == null) {
      return (failure("Kind mapping null."));
    }

    for (Object keyo : schema.keySet()) {
      if (!(keyo instanceof String)) {
        return (failure(
            "All schema keys (attribute names) must be strings, but one is " + keyo.toString()));
      }

      String key = (String) keyo;

      Object valo = schema.get(key);
      if (!(valo instanceof AOMAttributeValue)) {
        return (failure("All schema values (attributes) must be AOMAttributeValues, but '" + key
            + "' maps " + "to " + valo.toString()));
      }

      AOMAttributeValue val = (AOMAttributeValue) valo;

      // Only AOMLink attributes pass. AOMArray gets its own message, and every other value type is
      // rejected.
      if (val.valueType.equals("AOMArray")) {
        return (failure(
            "Attribute '" + key + "' has value type Array, but this is currently unsupported."));
      } else if (val.valueType.equals("AOMLink")) {
        // A link attribute must hold an AOMTypeID, not an object ID.
        if (!(val.value instanceof AOMTypeID)) {
          return (failure("(4) Attribute '" + key + "' is a link, but the value is not a type ID, "
              + "instead " + val.value.toString() + "."));
        }
      } else {
        return (failure("Attribute '" + key + "' has value type " + val.valueType + ", which is "
            + "unsupported for a type attribute."));
      }
    }

    // Do the kind checks.
    AOMKind k = (AOMKind) AOMIngester.kinds.get(this.kind);
    // The kind is resolved only after the schema has passed, so an unknown kind is reported only
    // for an otherwise valid schema.
    if (k == null) {
      return (failure("Unknown kind '" + this.kind + "'."));
    }

    for (Object keyo : this.kindMapping.keySet()) {
      if (!(keyo instanceof String)) {
        return (failure("All kind mapping keys (kind names) must be strings, but one is "
            + keyo.toString()));
      }

      String key = (String) keyo;

      // Every mapping key must be an attribute declared on the kind.
      if (!k.attributes.containsKey(key)) {
        return (failure("Kind key '" + key + "' does not exist on the declared kind '" + this.kind
            + "'."));
      }

      Object ko = this.kindMapping.get(key);

      // The mapped name must exist in this type's schema; a mapping to a name with no schema entry
      // fails here.
      if (null == this.schema.get(ko)) {
        return (failure("The attribute '" + ko.toString() + "' mapped to by the kind attribute "
            + key + " does not exist on the type."));
      }
    }

    // Looks fine to me!
    return (true);
  }

  /**
   * Convenience method for internal use only; set the failure reason and return false.
   */
  private boolean failure(String string) {
    // Stores the reason until the next checkSelf call resets it.
    failureReason = string;
    return (false);
  }

  /**
   * @return the string set the last time checkSelf returned false.
   */
  public String getFailureReason() {
    return failureReason;
  }
}
