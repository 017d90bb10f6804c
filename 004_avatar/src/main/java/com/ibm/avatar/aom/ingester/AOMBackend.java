/*
 * Defines the store operations the AOM ingester calls: batches of types and objects go in through
 * insertTypeSet and insertObjectSet, lookups by ID, name and subtype come back out, and cleanup
 * commits what was written.
 */
package com.ibm.avatar.aom.ingester;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Store behind the AOM ingester: keeps types and objects and answers lookups on them.
 */
public interface AOMBackend {

  /** Stores a batch of types, keyed by their AOMTypeID. */
  public void insertTypeSet(Map set);

  /** Stores a batch of objects and returns each temporary ID with its new ID string. */
  public Map<Object, Object> insertObjectSet(Map<AOMObjectID, AOMObject> set);

  public boolean containsID(AOMID id);

  /** Returns null for an unknown type. */
  public AOMType getTypeFromID(AOMTypeID id);

  /**
   * Declared to throw Exception, so callers must handle store failures on object reads.
   */
  public AOMObject getObjectFromID(AOMObjectID oid) throws Exception;

  public boolean isSubtypeOf(AOMTypeID subID, AOMTypeID superID);

  /** Commits pending writes. */
  public void cleanup();

  public ArrayList<String> getDocumentTypes() throws Exception;

  public AOMTypeID getTypeIDFromName(String name);

  public Iterator<AOMObjectID> getDocIDs();

  public Map getReferencedTypes(AOMTypeID t);

  public AOMObjectResults getAOMObjects(AOMTypeID type, AOMObjectID docID) throws Exception;
}
