/*
 * Declares a document record: attributes are declared by name with one of three value types, then
 * their values are set by attribute name.
 */
package com.ibm.avatar.aom.ingester;

public interface Document
{

  static enum AttributeType
  { INTEGER, FLOAT, STRING }

  public void addAttribute(String attributeName, AttributeType type);

  public void addAttribute(String attributeName, AttributeType type, int attrSize);

  public void setAttributeValue(String attributeName, Object value);

  public void setAttributeValue(String attributeName, int value);

  public void setAttributeValue(String attributeName, float value);

  public void setAttributeValue(String attributeName, String value);

}
