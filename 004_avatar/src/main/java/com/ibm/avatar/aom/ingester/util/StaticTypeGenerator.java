/*
 * Builds the AOM type system used when ingesting: three primitive type ids, a chain of reserved
 * base types (entity, annotation, document, plus four array types) and three kinds, and from these
 * derives new annotation and document types. The constructor fills the static collections and
 * picks AOMDocument as the default document type. setDocumentType can later replace that type,
 * which changes how createNewType links its types. Derived types copy the kind mapping and schema
 * of their base before adding or overriding entries, and each one is kept by id for getTypeByID.
 * The collections are static and shared by all instances, and each construction runs the
 * initializers again over them.
 */
package com.ibm.avatar.aom.ingester.util;

import com.ibm.avatar.aom.ingester.AOMAttributeValue;
import com.ibm.avatar.aom.ingester.AOMKind;
import com.ibm.avatar.aom.ingester.AOMType;
import com.ibm.avatar.aom.ingester.AOMTypeID;
import com.ibm.avatar.aom.ingester.AOMTypeInternal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class StaticTypeGenerator {

  /**
   * Filled by initializePrimitiveTypes with the string, integer and float type ids.
   */
  protected static HashSet primitiveTypeIDs;

  /**
   * Keyed by type id in insertion order: entity, annotation, document, then the int, float, string
   * and object array types; lookups build fresh AOMTypeID keys, so they depend on AOMTypeID
   * equality.
   */
  protected static LinkedHashMap reservedTypes;

  /**
   * Keyed by kind name ("AOMEntityKind", "AOMAnnotationKind", "AOMDocumentKind") with AOMKind
   * values.
   */
  protected static HashMap kinds;

  public final static String AOMEntityString = "AOMEntity";

  public final static String AOMDocumentString = "AOMDocument";

  public final static String AOMAnnotationString = "AOMAnnotation";

  public final static String AOMIntArrayString = "AOMIntArray";

  public final static String AOMFloatArrayString = "AOMFloatArray";

  public final static String AOMStringArrayString = "AOMStringArray";

  public final static String AOMObjectArrayString = "AOMObjectArray";

  static {
    primitiveTypeIDs = new HashSet();
    reservedTypes = new LinkedHashMap();
    kinds = new HashMap();
  }

  /**
   * Id of the document type that createNewType links to; AOMDocument unless setDocumentType is
   * called.
   */
  private AOMTypeID _docTypeID = null;

  private AOMType _docType = null;
  
  /* types created by this generator, by type id */
  private HashMap<AOMTypeID, AOMTypeInternal> typesReturned = new HashMap<AOMTypeID, AOMTypeInternal>();

  /**
   * Creates all the static type data structures.
   */
  public StaticTypeGenerator() {
    // initializeBaseTypes must run before the document type lookup below, which reads from
    // reservedTypes.
    initializePrimitiveTypes();
    /* AOMDocument, AOMAnnotation, AOMEntity, AOMArrays */
    initializeBaseTypes();
    /* AOMAnnotationKind, AOMDocumentKind, AOMEntityKind */
    initializeKinds();
    /*
     * default document type.
     */
    _docTypeID = new AOMTypeID(AOMDocumentString);
    // Reads the AOMDocument type that initializeBaseTypes just stored.
    _docType = (AOMTypeInternal) reservedTypes.get(_docTypeID);
  }

  /**
   * Derives from the reserved AOMAnnotation type, so the new type inherits id, docid, doctype,
   * value, begin and end.
   */
  public AOMTypeInternal createNewAnnotationType(String typeName) {
    return createNewType(typeName, getAOMAnnotationType());
  }

  /**
   * The kind is always set to AOMAnnotationKind, whatever the base type's kind is.
   */
  public AOMTypeInternal createNewType(String typeName, AOMTypeInternal baseType) {

    AOMTypeID superID = baseType.getSupertypeID();

    AOMTypeInternal type = new AOMTypeInternal(superID, new AOMTypeID(typeName));
    type.kind = "AOMAnnotationKind";
    type.kindMapping.putAll(baseType.kindMapping);
    type.schema.putAll(baseType.schema);

    // With the default AOMDocument, the doctype and docid entries copied from the base stay as
    // they are; once setDocumentType has set another type, both are relinked to that type's id.
    if (!"AOMDocument".equals(_docTypeID.getStringValue())) {
      AOMAttributeValue docTypeLink = new AOMAttributeValue();
      docTypeLink.primitive = true;
      docTypeLink.valueType = "AOMLink";
      docTypeLink.value = _docTypeID;
      type.schema.put("doctype", docTypeLink);

      AOMAttributeValue docLink = new AOMAttributeValue();
      docLink.valueType = "AOMLink";
      docLink.value = _docTypeID;
      type.schema.put("docid", docLink);
    }
    // Stored under a fresh id built from typeName, so a second call with the same name replaces
    // the earlier entry.
    typesReturned.put(new AOMTypeID(typeName), type);
    return type;
  }

  /**
   * Creates a new document type with the specified document id and text attribute names.
   * 
   * @param typeName name of the new document type
   * @param idName name of the id attribute
   * @param textName name of the text attribute
   * @return the created document type
   */
  public AOMTypeInternal createNewDocumentType(String typeName, String idName, String textName) {

    AOMTypeInternal baseType = getAOMDocumentType();
    AOMTypeID superID = baseType.getSupertypeID();

    AOMTypeInternal type = new AOMTypeInternal(superID, new AOMTypeID(typeName));

    // Starts from the reserved AOMDocument type, so the new type inherits its schema and kind
    // mapping, including "text" and begin/end.
    type.kind = "AOMDocumentKind";
    type.kindMapping.putAll(baseType.kindMapping);
    type.schema.putAll(baseType.schema);

    /*
     * we need to override the mapping for the id attribute and text attribute
     */
    type.kindMapping.put("id", idName);
    type.kindMapping.put("text", textName);

    // doctype and docid point at the new type itself, not at AOMDocument.
    AOMAttributeValue docTypeLink = new AOMAttributeValue();
    docTypeLink.primitive = true;
    docTypeLink.valueType = "AOMLink";
    docTypeLink.value = type.id;
    type.schema.put("doctype", docTypeLink);

    AOMAttributeValue docLink = new AOMAttributeValue();
    docLink.valueType = "AOMLink";
    docLink.value = type.id;
    type.schema.put("docid", docLink);

    // The text attribute name is also recorded under AOMKind's own text kind key.
    type.kindMapping.put(AOMKind.aomKind_text, textName);

    // Declares the custom id and text attributes in the schema; with idName "id" and textName
    // "text" they replace the inherited entries.
    type.schema
        .put(idName, new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger")));
    type.schema.put(AOMKind.aomKind_docid, new AOMAttributeValue(type.id));
    type.schema.put(AOMKind.aomKind_doctype, new AOMAttributeValue(type.id, true));
    type.schema.put(textName, new AOMAttributeValue(new AOMTypeID("AOMPrimitivestring")));

    typesReturned.put(new AOMTypeID(typeName), type);
    return type;
  }

  /**
   * These setters put one schema entry into the given type, replacing any entry with the same
   * name.
   */
  public void addStringAttribute(AOMTypeInternal type, String name) {
    type.schema.put(name, new AOMAttributeValue(new AOMTypeID("AOMPrimitivestring")));
  }

  public void addIntAttribute(AOMTypeInternal type, String name) {

    type.schema.put(name, new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger")));
  }

  public void addFloatAttribute(AOMTypeInternal type, String name) {
    type.schema.put(name, new AOMAttributeValue(new AOMTypeID("AOMPrimitivefloat")));
  }

  /**
   * The link holds the target type's id; a null target fails when target.id is read.
   */
  public void
      addReferenceAttribute(AOMTypeInternal type, String name, AOMTypeInternal target) {
    AOMAttributeValue value = new AOMAttributeValue();
    value.valueType = "AOMLink";
    value.value = target.id;
    type.schema.put(name, value);
  }

  private void initializePrimitiveTypes() {

		primitiveTypeIDs.add(new AOMTypeID("AOMPrimitivestring"));

		primitiveTypeIDs.add(new AOMTypeID("AOMPrimitiveinteger"));

		primitiveTypeIDs.add(new AOMTypeID("AOMPrimitivefloat"));
	}

  /**
   * Each type copies its supertype's kind mapping and schema before adding its own, so the order
   * here matters: the document type ends up with id, docid, value, doctype, begin, end and text.
   */
  private void initializeBaseTypes() {

    AOMTypeInternal type = null;
    /*
     * Entity type
     */
    type = new AOMTypeInternal(null, new AOMTypeID(AOMEntityString));
    // The entity type is its own supertype and is the root of the chain.
    type.supertypeID = type.id;
    type.kind = "AOMEntityKind";
    type.kindMapping.put("id", "id");
    type.schema.put("id", new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger")));
    reservedTypes.put(type.id, type);
    AOMTypeInternal entityType = type;

    /*
     * Annotation type
     */
    type = new AOMTypeInternal(null, new AOMTypeID(AOMAnnotationString));

    AOMTypeInternal supertype = entityType;
    type.supertypeID = supertype.id;
    type.kind = "AOMAnnotationKind";
    type.kindMapping.putAll(supertype.kindMapping);
    type.kindMapping.put("docid", "docid");
    type.kindMapping.put("doctype", "doctype");
    type.kindMapping.put("value", "value");
    type.schema.putAll(supertype.schema);
    // docid is declared as a link to the AOMDocument type id.
    type.schema.put("docid", new AOMAttributeValue(new AOMTypeID(AOMDocumentString)));

    type.schema.put("value", new AOMAttributeValue(new AOMTypeID("AOMPrimitivestring")));

    AOMAttributeValue doctypeLink = new AOMAttributeValue();
    // doctype is built by hand so that it can be flagged primitive, which the docid entry above is
    // not.
    doctypeLink.primitive = true;
    doctypeLink.valueType = "AOMLink";
    doctypeLink.value = new AOMTypeID(AOMDocumentString);
    type.schema.put("doctype", doctypeLink);

    type.schema.put("begin", new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger")));
    type.schema.put("end", new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger")));

    reservedTypes.put(type.id, type);
    AOMTypeInternal annotationType = type;

    /*
     * Document type
     */
    type = new AOMTypeInternal(null, new AOMTypeID(AOMDocumentString));
    supertype = annotationType;
    type.supertypeID = supertype.id;
    type.kind = "AOMDocumentKind";
    type.kindMapping.putAll(supertype.kindMapping);
    type.kindMapping.put("text", "text");
    type.schema.putAll(supertype.schema);
    type.schema.put("text", new AOMAttributeValue(new AOMTypeID("AOMPrimitivestring")));
    reservedTypes.put(type.id, type);

    /*
     * Int array type
     */
    type = new AOMTypeInternal(null, new AOMTypeID(AOMIntArrayString));
    supertype = entityType;
    type.supertypeID = supertype.id;
    type.kind = "AOMEntityKind";
    type.kindMapping.putAll(supertype.kindMapping);
    type.schema.putAll(supertype.schema);
    // Array contents are declared with the element type id, primitive false, and value type
    // "AOMArray".
    type.schema.put("contents", new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger"),
        false, "AOMArray"));
    reservedTypes.put(type.id, type);

    /*
     * float array
     */
    type = new AOMTypeInternal(null, new AOMTypeID(AOMFloatArrayString));
    supertype = entityType;
    type.supertypeID = supertype.id;
    type.kind = "AOMEntityKind";
    type.kindMapping.putAll(supertype.kindMapping);
    type.schema.putAll(supertype.schema);
    type.schema.put("contents", new AOMAttributeValue(new AOMTypeID("AOMPrimitivefloat"),
        false, "AOMArray"));
    reservedTypes.put(type.id, type);

    /*
     * string array
     */
    type = new AOMTypeInternal(null, new AOMTypeID(AOMStringArrayString));
    supertype = entityType;
    type.supertypeID = supertype.id;
    type.kind = "AOMEntityKind";
    type.kindMapping.putAll(supertype.kindMapping);
    type.schema.putAll(supertype.schema);
    type.schema.put("contents", new AOMAttributeValue(new AOMTypeID("AOMPrimitivestring"),
        false, "AOMArray"));
    reservedTypes.put(type.id, type);

    /*
     * Object array
     */
    type = new AOMTypeInternal(null, new AOMTypeID(AOMObjectArrayString));
    supertype = entityType;
    type.supertypeID = supertype.id;
    type.kind = "AOMEntityKind";
    type.kindMapping.putAll(supertype.kindMapping);
    type.schema.putAll(supertype.schema);
    // Object arrays hold AOMEntity references instead of a primitive element type.
    type.schema.put("contents", new AOMAttributeValue(new AOMTypeID(AOMEntityString),
        false, "AOMArray"));

    reservedTypes.put(type.id, type);
  }

  /**
   * The kinds follow the type chain. The annotation kind copies the entity kind's attributes and
   * the document kind copies the annotation kind's, so they must be built in this order.
   */
  private void initializeKinds() {
    AOMKind kind = null;

    kind = new AOMKind();
    kind.name = "Entity";
    kind.attributes.put("id", new AOMTypeID("AOMPrimitiveinteger"));
    kinds.put("AOMEntityKind", kind);

    kind = new AOMKind();
    kind.name = "Annotation";
    /*
     * Inherits attributes of entity kind plus docid, doctype and value attributes
     */
    kind.attributes.putAll(((AOMKind) kinds.get("AOMEntityKind")).attributes);
    kind.attributes.put("docid", new AOMTypeID(AOMDocumentString));
    kind.attributes.put("doctype", new AOMTypeID(AOMDocumentString));
    kind.attributes.put("value", new AOMTypeID("AOMPrimitivestring"));
    kinds.put("AOMAnnotationKind", kind);

    kind = new AOMKind();
    kind.name = "Document";
    /*
     * Inherits attributes of annotation kind plus text attribute
     */
    kind.attributes.putAll(((AOMKind) kinds.get("AOMAnnotationKind")).attributes);
    kind.attributes.put("text", new AOMTypeID("AOMPrimitivestring"));
    kinds.put("AOMDocumentKind", kind);

  }

  /**
   * Returns the shared reserved instance itself; changes to it affect every type derived from it
   * later.
   */
  public AOMTypeInternal getAOMAnnotationType() {
    return (AOMTypeInternal) reservedTypes.get(new AOMTypeID(AOMAnnotationString));
  }

  public AOMTypeInternal getAOMEntityType() {
    return (AOMTypeInternal) reservedTypes.get(new AOMTypeID(AOMEntityString));
  }

  public AOMTypeInternal getAOMDocumentType() {
    return (AOMTypeInternal) reservedTypes.get(new AOMTypeID(AOMDocumentString));
  }

  /**
   * These id getters build a new AOMTypeID on each call.
   */
  public AOMTypeID getAOMAnnotationTypeID() {
    return new AOMTypeID(AOMAnnotationString);
  }

  public AOMTypeID getAOMEntityTypeID() {
    return new AOMTypeID(AOMEntityString);
  }

  public AOMTypeID getAOMDocumentTypeID() {
    return new AOMTypeID(AOMDocumentString);
  }

  public AOMTypeID getIntegerTypeID() {
    return new AOMTypeID("AOMPrimitiveinteger");
  }

  public AOMTypeID getStringTypeID() {
    return new AOMTypeID("AOMPrimitivestring");
  }

  public AOMTypeID getFloatTypeID() {
    return new AOMTypeID("AOMPrimitivefloat");
  }

  /**
   * Throws ClassCastException if setDocumentType was given an AOMType that is not an
   * AOMTypeInternal.
   */
  public AOMTypeInternal getDocumentType() {
    return (AOMTypeInternal) _docType;

  }

  /**
   * The static collections are returned directly, so callers share and can change them.
   */
  public HashSet getPrimitiveTypes() {
    return primitiveTypeIDs;
  }

  public HashMap getKinds() {
    return kinds;
  }

  public LinkedHashMap getReservedTypes() {
    return reservedTypes;
  }

  /**
   * TypeGenerator calls this with the first non-AOMDocument type reported by the backend; getID
   * must return an AOMTypeID.
   */
  public void setDocumentType(AOMType type) {
    _docTypeID = (AOMTypeID) type.getID();
    _docType = type;
  }
  
  /**
   * Method to get a stored type
   * @param id id of a type created by this generator
   * @return the type, or null if no such type was created
   */
  public AOMTypeInternal getTypeByID(AOMTypeID id)
  {
	  // Only types made by createNewType or createNewDocumentType on this instance are found;
	  // reserved base types give null.
	  return typesReturned.get(id);
  }

} // end of public class StaticTypeGenerator
