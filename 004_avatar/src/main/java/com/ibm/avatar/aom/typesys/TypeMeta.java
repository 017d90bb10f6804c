/*
 * Holds one type metadata row, whose row() order matches TypeStore's TYPE_COLS so it can be
 * written and rebuilt by position. is_doc and is_anno classify a type by which of its text and doc
 * names are set.
 */
package com.ibm.avatar.aom.typesys;

/**
 * Metadata of one type: the names of its id, document, document type, text, probability and value
 * attributes (null where the type has none) and its supertype.
 */
public class TypeMeta {

  private String type, id, doc, doctype, text, prob, value, super_type;

  public TypeMeta(String type, String id, String doc, String doctype, String text, String prob,
      String value, String super_type) {
    this.type = type;
    this.id = id;
    this.doc = doc;
    this.doctype = doctype;
    this.text = text;
    this.prob = prob;
    this.value = value;
    this.super_type = super_type;
  }

  /** A type with no attributes of its own, such as a value type. */
  public TypeMeta(String type) {
    this(type, null, null, null, null, null, null, null);
  }

  String[] row() {
    return new String[] {type, id, doc, doctype, text, prob, value, super_type};
  }

  public String type() {
    return type;
  }

  public String id() {
    return id;
  }

  public String doc() {
    return doc;
  }

  public String doctype() {
    return doctype;
  }

  public String text() {
    return text;
  }

  public String prob() {
    return prob;
  }

  public String value() {
    return value;
  }

  public String super_type() {
    return super_type;
  }

  /** A document type is one with a text attribute. */
  public boolean is_doc() {
    return text != null;
  }

  /** An annotation type points to a document but has no text of its own. */
  public boolean is_anno() {
    // A type with both text and doc is a document, not an annotation, so is_doc and is_anno are
    // never both true; a type with neither, as from the one-argument constructor, is neither.
    return text == null && doc != null;
  }

  public String toString() {
    return "type=" + type + " id=" + id + " doc=" + doc + " doctype=" + doctype + " text=" + text
        + " prob=" + prob + " value=" + value + " super=" + super_type;
  }
}
