/*
 * Constant kind names for the attrkind column of attribute metadata.
 */
package com.ibm.avatar.aom.typesys;

/**
 * Attribute kinds recorded in the type metadata.
 */
public interface TypeConstants {

  public static final String BUILTIN = "builtin";
  public static final String USERDEFINED = "userdefined";
  public static final String INTERNALBUILTIN = "internalbuiltin";
}
