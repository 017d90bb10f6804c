/*
 * Cursor over AOM objects: current gives the object in hand, and advance moves on.
 */
package com.ibm.avatar.aom.ingester;

public interface AOMObjectStream {
  public AOMObject current();

  public boolean hasNext();

  public boolean advance();
}
