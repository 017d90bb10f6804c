/*
 * Holds an object id and an insertion-ordered map from attribute name to AOMAttributeValue in
 * public fields that callers fill directly, as AOMResultSetIterator does row by row. checkSelf
 * validates the id and each attribute against the supported value types and records the first
 * failure for getFailureReason. toString renders the id and every attribute, one per line.
 */
package com.ibm.avatar.aom.ingester;

import java.util.LinkedHashMap;
import java.util.Map;

public class AOMObjectInternal implements AOMObject {

  /**
   * Left null by the constructor. getTypeID and toString dereference it, so it must be set before
   * either is called.
   */
  public AOMObjectID id;
  public LinkedHashMap<String, AOMAttributeValue> schema;

  private String failureReason = "No failure.";

  public AOMObjectInternal() {
    id = null;
    schema = new LinkedHashMap<String, AOMAttributeValue>();
  }

  public AOMTypeID getTypeID() {
    return id.getTypeID();
  }

  public Map<String, AOMAttributeValue> getAttributeMap() {
    return schema;
  }

  public AOMObjectID getID() {
    return id;
  }

  /**
   * Re-entry guard for toString: it is set while the text is being built.
   */
  boolean printMark = false;

  public String toString() {
    // If an attribute value prints this object again during rendering, the nested call returns
    // Object's default text instead of recursing without end.
    if (printMark) {
      return super.toString();
    }

    printMark = true;
    String ret = "ObjectID: " + id.toString();
    for (String attrName : schema.keySet()) {
      ret += "\n\t" + attrName + "\t: " + schema.get(attrName);
    }
    // Cleared afterwards so later calls render in full again.
    printMark = false;

    return ret;
  }

  public boolean checkSelf() {
    // Reset on every call, so a success replaces an earlier failure message.
    failureReason = "No failure.";
    if (null == id)
      return failure("ID null.");

    // Negative numbers are allowed only for temporary ids.
    if (id.getIDInType() < 0 && false == id.isTemp())
      return failure("Id is " + id.toString() + " but permanent id numbers are nonnegative.");

    if (null == schema)
      return failure("Schema null.");

    // Entries are visited in insertion order, and the first failing one ends the check.
    for (Object o : schema.keySet()) {

      if (false == (o instanceof String))
        return failure(
            "All schema keys (attribute names) must be strings, but one is " + o.toString());
      String attribName = (String) o;

      Object o2 = schema.get(attribName);
      if (false == (o2 instanceof AOMAttributeValue))
        return failure("All schema values (attributes) must be AOMAttributeValues, but '"
            + attribName + "' maps " + "to " + o2.toString());
      AOMAttributeValue val = (AOMAttributeValue) o2;

      // Arrays are turned away before the type switch.
      if (val.valueType.equals("AOMArray"))
        return failure("Attribute '" + attribName
            + "' has value type Array, but this is currently unsupported.");

      // A link must be non-primitive and its value an AOMObjectID. The "(2)" tag tells this
      // message apart from the similar checks in AOMObjectCAS and AOMTypeCAS.
      if (val.valueType.equals("AOMLink")) {
        if (val.primitive)
          return failure(
              "Attribute '" + attribName + "' is a link, but is listed as primitive.");
        if (!(val.value instanceof AOMObjectID))
          return failure("(2) Attribute '" + attribName + "' is a link, but the value is not an"
              + " object ID, " + "instead " + val.value.toString() + ".");
      }

      else if (val.valueType.equals("AOMPrimitivefloat")) {
        // For each primitive kind the flag must be set and the value must be the matching boxed
        // type: Float, String or Integer.
        if (!val.primitive)
          return failure(
              "Attribute '" + attribName + "' is a float, but is not listed as primitive.");
        if (val.value instanceof Float == false)
          return failure("Attribute '" + attribName + "' is a float, but the value is not a"
              + " Float, " + "instead " + val.value.toString() + ".");
      } else if (val.valueType.equals("AOMPrimitivestring")) {
        if (!val.primitive)
          return failure(
              "Attribute '" + attribName + "' is a string, but is not listed as primitive.");
        if (val.value instanceof String == false)
          return failure("Attribute '" + attribName + "' is a string, but the value is not a"
              + " String, " + "instead " + val.value.toString() + ".");
      } else if (val.valueType.equals("AOMPrimitiveinteger")) {
        if (!val.primitive)
          return failure(
              "Attribute '" + attribName + "' is an int, but is not listed as primitive.");
        if (val.value instanceof Integer == false)
          return failure("Attribute '" + attribName + "' is an int, but the value is not an"
              + " Integer, " + "instead " + val.value.toString() + ".");
      } else
        return failure("Attribute '" + attribName
            + "' has no known value type, instead " + val.valueType);
    }

    // Reached only when every attribute matched a known value type; an empty schema also passes.
    return true;
  }

  private boolean failure(String msg) {
    failureReason = msg;
    return false;
  }

  public String getFailureReason() {
    return this.failureReason;
  }

}
