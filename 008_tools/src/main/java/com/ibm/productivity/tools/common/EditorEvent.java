/*
 * Holder for a save-kind code and the documents before and after.
 */
package com.ibm.productivity.tools.common;

public class EditorEvent
{
  public static final int SAVE_TYPE = 0;
  public static final int SAVEAS_TYPE = 1;
  public static final int SAVETO_TYPE = 2;

  public int eventType;
  public Document oldDocument;
  public Document newDocument;
}
