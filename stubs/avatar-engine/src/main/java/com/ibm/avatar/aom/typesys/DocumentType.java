// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): a document type of the type system.
package com.ibm.avatar.aom.typesys;

public class DocumentType extends Type {
  private DocumentType() {
  }

  public TypeList getDirectAnnotationTypes() {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
