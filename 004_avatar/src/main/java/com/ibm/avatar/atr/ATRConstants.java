package com.ibm.avatar.atr;

/**
 * Names shared by the annotation-to-repository components.
 */
public class ATRConstants {

  /** Resource bundle of the components' log and error messages. */
  public static final String MESSAGE_DIGEST = "com.ibm.avatar.atr.atr_messages";
}
