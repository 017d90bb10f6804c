/*
 * Holds one named, typed attribute value for a document: the setters box ints and floats into
 * objects, and the typed getters first check that a value was set, then cast it back.
 */
package com.ibm.avatar.aom.ingester;

/**
 * Class that represents the parameters and value of a specific attribute to be included in a
 * document.
 */
public class DocAttribute
{
  /**
   * Becomes maxSize whenever the two-argument constructor is used.
   */
  private static final int DEFAULT_MAX_STRING_SIZE = 32768;

  private String name;

  private Document.AttributeType type;

  private int maxSize = DEFAULT_MAX_STRING_SIZE;

  /**
   * Stays null until a setValue call, and every getter throws while it is null.
   */
  private Object value;

  public DocAttribute(String name, Document.AttributeType type)
  {
    this.name = name;
    this.type = type;
  }

  public DocAttribute(String name, Document.AttributeType type, int maxSize)
  {
    this.name = name;
    this.type = type;
    this.maxSize = maxSize;
  }

  public void setValue(int value)
  {
    this.value = new Integer(value);
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public void setValue(float value)
  {
    this.value = new Float(value);
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  String getName()
  {
    return this.name;
  }

  int getMaxSize()
  {
    return this.maxSize;
  }

  Document.AttributeType getType()
  {
    return this.type;
  }

  int getIntValue() throws Exception
  {
    isSet();
    // The cast assumes the matching setter was used, so setValue("5") followed by getIntValue
    // throws ClassCastException.
    return ((Integer) this.value).intValue();
  }

  float getFloatValue() throws Exception
  {
    isSet();
    return ((Float) this.value).floatValue();
  }

  String getStringValue() throws Exception
  {
    isSet();
    return (String) this.value;
  }

  /**
   * Signals an unset value by throwing, naming the attribute in the message.
   */
  private void isSet() throws Exception
  {
    if (this.value == null) {
      throw new Exception("Attribute " + this.name + " value is not set");
    }
  }
}
