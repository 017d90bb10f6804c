/*
 * Carries one attribute value with a primitive flag and a valueType tag; the shorter constructors
 * all delegate to the three-argument one with valueType "AOMLink".
 */
package com.ibm.avatar.aom.ingester;

/**
 * Value of one attribute of a type or an object. In a type the value is the AOMTypeID of the
 * attribute; in an object it is the boxed primitive, an AOMObjectID link or an array of values.
 */
public class AOMAttributeValue {

  public Object value;

  /** True for a primitive value; on a type, marks an attribute that gets no column of its own. */
  public boolean primitive;

  /** "AOMLink", "AOMArray" or the name of a primitive type such as "AOMPrimitivestring". */
  public String valueType;

  public AOMAttributeValue() {
    // An empty link: null value, not primitive.
    this(null, false, "AOMLink");
  }

  /** A link to the given type or object. */
  public AOMAttributeValue(Object value) {
    this(value, false, "AOMLink");
  }

  public AOMAttributeValue(Object value, boolean primitive) {
    this(value, primitive, "AOMLink");
  }

  public AOMAttributeValue(Object value, boolean primitive, String valueType) {
    this.value = value;
    this.primitive = primitive;
    this.valueType = valueType;
  }

  public String toString() {
    // For example, value "abc", primitive true and valueType "AOMPrimitivestring" print as
    // "AOMPrimitivestring (primitive) abc".
    return valueType + (primitive ? " (primitive) " : " ") + value;
  }
}
