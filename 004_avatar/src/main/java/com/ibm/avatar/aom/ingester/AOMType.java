/*
 * Extends the packet contract for types with a supertype id, a kind name and a kind map; the
 * constants name three kinds.
 */
package com.ibm.avatar.aom.ingester;

import java.util.Map;

public interface AOMType extends AOMPacket {
  public AOMTypeID getSupertypeID();

  public String getKind();

  public Map<Object, Object> getKindMap();

  public final static String ENTITY_KIND_STRING = "AOMEntityKind";
  public final static String DOCUMENT_KIND_STRING = "AOMDocumentKind";
  public final static String ANNOTATION_KIND_STRING = "AOMAnnotationKind";
}
