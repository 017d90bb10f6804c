/*
 * Subclasses give each AOM ID both an int and a string form.
 */
package com.ibm.avatar.aom.ingester;

/**
 * Identifier of a type or an object in the AOM.
 */
public abstract class AOMID {

  public abstract int getIntValue();

  public abstract String getStringValue();
}
