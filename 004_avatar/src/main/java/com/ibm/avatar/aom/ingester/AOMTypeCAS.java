/*
 * Describes a UIMA CAS type as an AOM type with an id, supertype id, kind name, kind map and
 * attribute map, filled through package fields after the no-argument constructor. checkSelf first
 * requires every attribute to be a link to a type id. It then requires the kind to exist in
 * AOMIngester.kinds and each kind-map entry to pair a key of that kind with an attribute of this
 * type. The first failing rule sets the message read by getFailureReason.
 */
package com.ibm.avatar.aom.ingester;

import org.apache.uima.cas.Type;

import java.util.LinkedHashMap;
import java.util.Map;

public class AOMTypeCAS implements AOMType {
  Type base;
  AOMTypeID id;
  AOMTypeID superID;
  String kind;
  /**
   * Maps each kind key name to one of this type's attribute names.
   */
  LinkedHashMap kindMap;
  LinkedHashMap attrMap;

  private String failureReason = "No failure.";

  public AOMTypeCAS() {
    superID = null;
    id = null;
    base = null;
    kind = "";
    kindMap = new LinkedHashMap();
    attrMap = new LinkedHashMap();
  }

  public String getKind() {
    return kind;
  }

  public Map getKindMap() {
    return kindMap;
  }

  public String getName() {
    // base starts null, so it must be set before this is called.
    return base.getName();
  }

  public AOMTypeID getSupertypeID() {
    return superID;
  }

  public Map getAttributeMap() {
    return attrMap;
  }

  public AOMTypeID getID() {
    return id;
  }

  public boolean checkSelf() {
    failureReason = "No failure.";

    if (null == id)
      return failure("ID null.");
    if (null == attrMap)
      return failure("Schema null.");
    if (null == kindMap)
      return failure("Kind mapping null.");

    for (Object o : attrMap.keySet()) {

      if (false == (o instanceof String))
        return failure(
            "All schema keys (attribute names) must be strings, but one is " + o.toString());
      String attribName = (String) o;

      Object o2 = attrMap.get(attribName);
      if (false == (o2 instanceof AOMAttributeValue))
        return failure("All schema values (attributes) must be AOMAttributeValues, but '"
            + attribName + "' maps " + "to " + o2.toString());
      AOMAttributeValue val = (AOMAttributeValue) o2;

      if (val.valueType.equals("AOMArray"))
        return failure("Attribute '" + attribName
            + "' has value type Array, but this is currently unsupported.");

      // Type attributes must be links whose value is an AOMTypeID; every other value type fails
      // here.
      if (val.valueType.equals("AOMLink")) {
        if (!(val.value instanceof AOMTypeID))
          return failure("(3) Attribute '" + attribName + "' is a link, but the value is not an"
              + " type ID, " + "instead " + val.value.toString() + ".");
      } else
        return failure("Attribute '" + attribName + "' has value type " + val.valueType
            + ", which is " + "unsupported for a type attribute.");
    }


    // The kind lookup runs only after every attribute has passed.
    AOMKind kind = (AOMKind) AOMIngester.kinds.get(this.kind);
    if (kind == null)
      return failure("Unknown kind '" + this.kind + "'.");

    for (Object k : this.kindMap.keySet()) {
      if (false == (k instanceof String))
        return failure(
            "All kind mapping keys (kind names) must be strings, but one is " + k.toString());
      String keyName = (String) k;

      if (!kind.attributes.containsKey(keyName))
        return failure("Kind key '" + keyName + "' does not exist on the declared kind '"
            + this.kind + "'.");

      Object attrName = this.kindMap.get(keyName);
      // A key whose attribute name is missing from attrMap, including a null mapping, fails here.
      if (null == this.attrMap.get(attrName))
        return failure("The attribute '" + attrName.toString() + "' mapped to by the kind"
            + " attribute " + keyName + " does not exist on the type.");
    }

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
