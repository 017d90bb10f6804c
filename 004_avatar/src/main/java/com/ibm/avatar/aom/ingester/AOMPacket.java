/*
 * Contract for items with an id, an attribute map keyed by name, and a self-check whose failure
 * reason is read afterwards.
 */
package com.ibm.avatar.aom.ingester;

import java.util.Map;

public interface AOMPacket {

  public AOMID getID();

  public Map<String, AOMAttributeValue> getAttributeMap();

  public boolean checkSelf();

  public String getFailureReason();
}
