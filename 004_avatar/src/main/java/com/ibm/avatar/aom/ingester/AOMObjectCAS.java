/*
 * Wraps a UIMA CAS feature structure as an AOM object whose attributes live in an
 * insertion-ordered map, and validates that map with checkSelf. checkSelf resets the failure
 * reason, then returns false through failure at the first broken rule, so getFailureReason
 * describes only the latest check. The constructor does not set the id, so getTypeID needs it
 * assigned before use.
 */
package com.ibm.avatar.aom.ingester;

import org.apache.uima.cas.FeatureStructure;

import java.util.LinkedHashMap;
import java.util.Map;

public class AOMObjectCAS implements AOMObject {

  /**
   * The wrapped feature structure; none of the methods here read it.
   */
  FeatureStructure base;
  AOMObjectID id;
  /**
   * Raw map from attribute name to AOMAttributeValue. Because the map is untyped, checkSelf checks
   * the class of both keys and values.
   */
  LinkedHashMap schema;

  private String failureReason;

  public AOMObjectCAS(FeatureStructure base) {
    this.base = base;
    schema = new LinkedHashMap();
  }

  public AOMTypeID getTypeID() {
    return id.getTypeID();
  }

  public Map getAttributeMap() {
    return schema;
  }

  public AOMObjectID getID() {
    return id;
  }

  public boolean checkSelf() {
    failureReason = "No failure.";

    // The id checks come first, so an object without an id fails before any attribute is examined.
    if (null == id)
      return failure("ID null.");

    // Negative numbers pass only for temporary ids; for example a permanent "Doc#-1" fails while a
    // temporary one passes.
    if (id.getIDInType() < 0 && false == id.isTemp())
      return failure("Id is " + id.toString() + " but permanent id numbers are nonnegative.");

    // Entries are visited in insertion order, and the first failing attribute decides the message.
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

      // Array values are rejected before the type switch, so they never reach the unknown-type
      // branch.
      if (val.valueType.equals("AOMArray"))
        return failure("Attribute '" + attribName
            + "' has value type Array, but this is currently unsupported.");

      // A link must be non-primitive and hold an object id. Each primitive kind must be flagged
      // primitive and hold the matching boxed Java type.
      if (val.valueType.equals("AOMLink")) {
        if (val.primitive)
          return failure(
              "Attribute '" + attribName + "' is a link, but is listed as primitive.");
        if (!(val.value instanceof AOMObjectID))
          return failure("(1) Attribute '" + attribName + "' is a link, but the value is not an"
              + " object ID, " + "instead " + val.value.toString() + ".");
      }

      else if (val.valueType.equals("AOMPrimitivefloat")) {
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
