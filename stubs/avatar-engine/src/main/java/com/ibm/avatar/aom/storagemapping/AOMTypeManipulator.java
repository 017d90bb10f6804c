// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the tool adding, checking, dropping,
// renaming and counting types in the store from a UIMA type system.
package com.ibm.avatar.aom.storagemapping;

import com.ibm.avatar.exceptions.MetadataException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.logging.Logger;
import org.apache.uima.cas.TypeSystem;

public class AOMTypeManipulator {
  public AOMTypeManipulator(Connection conn, TypeSystem tSys, Logger logger) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public void processTypeSystem(boolean addTypes, boolean verifyTypes) throws MetadataException {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public void dropTypes(ArrayList<String> types) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public void dropDataForTypes(ArrayList<String> types) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public void renameType(String originalType, String newType) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public int getObjectCount(String type) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
