// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): an annotation type of the type system.
package com.ibm.avatar.aom.typesys;

public class AnnotationType extends Type {
  private AnnotationType() {
  }
}
