package com.ibm.avatar.aom.ingester.util;

import com.ibm.avatar.aom.ingester.AOMAttributeValue;
import com.ibm.avatar.aom.ingester.AOMIngester;
import com.ibm.avatar.aom.ingester.AOMObjectID;
import com.ibm.avatar.aom.ingester.AOMObjectInternal;
import com.ibm.avatar.aom.ingester.AOMType;
import com.ibm.avatar.aom.ingester.AOMTypeID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds AOM objects for one document at a time and collects the new ones until ingestObjects
 * sends them to the ingester. initForDoc must run before createNewObject or computeCoveredText,
 * since both read the current document's id or text.
 */
public class ObjectGenerator {

  private AOMIngester _ingester;

  private AOMObjectInternal _currentObject;
  
  private AOMObjectInternal _doc;

  private HashSet _objects;

  private String _docTypeName;

  private AOMType _docType;

  private String idAttr;

  private String textAttr;

  /**
   * Constructor
   * 
   * @param ingester AOMIngester object to be used for inserting the objects
   */
  public ObjectGenerator(AOMIngester ingester) {
    if (null == ingester) {
      throw new IllegalArgumentException("null pointer passed to ObjectGenerator");
    }
    _ingester = ingester;

    _doc = null;
    _currentObject = null;
    _objects = new HashSet();

    initDoctypeName();
    if (null == _docTypeName)
      throw new RuntimeException("Internal error getting document type name");
  }

  /**
   * Helper function to initialize the document type name string to the first not "AOMDocument"
   * type returned by getDocumentTypes. If getDocument types only returns AOMDocument, or throws an
   * exception on calling it, the document type name is set to AOMDocument.
   */
  private void initDoctypeName() {

    try {
      // The first name that differs from AOMDocument, ignoring case, becomes the document type.
      // Its kind map supplies the names of the id and text attributes used in the schemas below.
      ArrayList documentTypes = _ingester.getBackend().getDocumentTypes();
      for (int i = 0; i < documentTypes.size(); i++) {
        if (!((String) documentTypes.get(i)).equalsIgnoreCase(StaticTypeGenerator.AOMDocumentString)) {
          _docTypeName = (String) documentTypes.get(i);
          _docType = _ingester.getBackend().getTypeFromID(new AOMTypeID(_docTypeName));
          Map kindMap = _docType.getKindMap();
          /*
           * the id and text attribute names are taken from the kind mapping of the document type
           */
          idAttr = (String) kindMap.get("id");
          textAttr = (String) kindMap.get("text");
          return;
        }
      }
    } catch (Exception e) {
      System.err.println("error in obtaining document type : using default type name");
      // Any failure while reading the backend falls back to AOMDocument with plain "id" and "text"
      // attributes.
      setupDefaultDocType();
      return;
    }

    setupDefaultDocType();
  }

  /**
   * Helper function to initialize the default AOMDocument
   */
  private void setupDefaultDocType() {
    _docTypeName = StaticTypeGenerator.AOMDocumentString;
    _docType = _ingester.getBackend().getTypeFromID(new AOMTypeID(_docTypeName));
    idAttr = "id";
    textAttr = "text";
  }

  /**
   * Initializes ObjectGenerator to create objects for a document with a specified docid and text
   * and creates a new object of the doctype for the document.
   * 
   * @param id docid for the document
   * @param docText text for the document
   */
  public void initForDoc(int id, String docText) {

    _doc = new AOMObjectInternal();
    
    _doc.id = new AOMObjectID(_docTypeName, id, false);

    _doc.schema.put("docid", new AOMAttributeValue(_doc.id, false, "AOMLink"));
    _doc.schema.put("value", new AOMAttributeValue("", false, "AOMPrimitivestring"));

    // The placeholder "text" is written before textAttr. When textAttr is "text", the document
    // text replaces the empty placeholder instead of being hidden by it.
    _doc.schema.put("text", new AOMAttributeValue("", true, "AOMPrimitivestring"));
    _doc.schema.put(textAttr, new AOMAttributeValue(docText, true, "AOMPrimitivestring"));
  }

  public AOMObjectInternal getObject() {
    return _currentObject;
  }

  /**
   * Creates a new object of the given type, linked to the current document through its docid and
   * doctype attributes, and queues it for insertion if it is temporary.
   * 
   * @param type type name
   * @param idInType id of the object within its type
   * @param temp whether the object is new and still to be inserted
   * @return the created object
   */
  public AOMObjectInternal createNewObject(String type, int idInType, boolean temp) {

    // Becomes the target of every attribute setter until the next create call.
    _currentObject = new AOMObjectInternal();
    _currentObject.id = new AOMObjectID(type, idInType, temp);
    AOMAttributeValue value = new AOMAttributeValue();
    value.valueType = "AOMLink";
    // Throws NullPointerException if initForDoc has not been called since construction or reset.
    value.value = _doc.id;

    _currentObject.schema.put("docid", value);
    // docid and doctype share one AOMAttributeValue instance, so changing either changes both.
    _currentObject.schema.put("doctype", value);

    _currentObject.schema.put("id", new AOMAttributeValue(_currentObject.id.getIDInType(), true,
        "AOMPrimitiveinteger"));

    addObjectToInsertList();
    return _currentObject;
  }

  /**
   * Creates a new document object with the given id and text, linked to itself through its docid
   * and doctype attributes, and queues it for insertion if it is temporary.
   * 
   * @param typeName document type name
   * @param idInType id of the document within its type
   * @param isTemp whether the object is new and still to be inserted
   * @param text document text
   * @return the created object
   */
  public AOMObjectInternal createNewDocObject(String typeName, int idInType, boolean isTemp,
      String text) {

    _currentObject = new AOMObjectInternal();
    _currentObject.id = new AOMObjectID(typeName, idInType, isTemp);
    AOMAttributeValue value = new AOMAttributeValue();
    value.valueType = "AOMLink";
    value.value = _currentObject.id;

    /*
     * format for id is new AOMAttributeValue(object, primitive, valueType)
     */
    
    _currentObject.schema.put("id", new AOMAttributeValue(idInType, true,
        "AOMPrimitiveinteger"));
        
    _currentObject.schema.put("text", new AOMAttributeValue("", true,
        "AOMPrimitivestring"));

    // Written after the fixed "id" and "text" entries, so with the default names the real id and
    // text replace the placeholders.
    _currentObject.schema.put(idAttr, new AOMAttributeValue(idInType, true,
        "AOMPrimitiveinteger"));
    _currentObject.schema.put(textAttr, new AOMAttributeValue(text, true,
        "AOMPrimitivestring"));

    _currentObject.schema.put("docid", value);
    _currentObject.schema.put("doctype", value);
    _currentObject.schema.put("value", new AOMAttributeValue("", true,
        "AOMPrimitivestring"));

    /*
     * begin and end have been hardcoded as 0 and length of document respectively
     */

    int begin = 0;
    // The span covers the whole text. For example, text "abc" gives begin 0 and end 3, and null
    // text gives 0 and 0.
    int end = ((null != text) ? text.length() : 0);
    _currentObject.schema.put("begin", new AOMAttributeValue(begin, true,
        "AOMPrimitiveinteger"));
    _currentObject.schema.put("end", new AOMAttributeValue(end, true,
        "AOMPrimitiveinteger"));

    // adding object to the list to be shipped to backend
    addObjectToInsertList();
    return _currentObject;
  }

  private void addObjectToInsertList() {
    // existing objects not added again to this list
    if (_currentObject.getID().isTemp()) _objects.add(_currentObject);
  }

  /** Attribute setters */

  public void addIntAttribute(String name, int value) {

    // Each setter acts on the object from the last create call and replaces any earlier value
    // under the same name.
    _currentObject.schema.put(name, new AOMAttributeValue(value, true,
        "AOMPrimitiveinteger"));
  }

  public void addStringAttribute(String name, String value) {
    _currentObject.schema
        .put(name, new AOMAttributeValue(value, true, "AOMPrimitivestring"));
  }

  public void addFloatAttribute(String name, float value) {
    _currentObject.schema
        .put(name, new AOMAttributeValue(value, true, "AOMPrimitivefloat"));
  }

  public void
      addReferenceAttribute(String name, AOMObjectInternal object) {
    AOMAttributeValue value = new AOMAttributeValue();
    value.valueType = "AOMLink";
    if (null == object) {
      throw new RuntimeException("NULL object ptr passed to addReferenceAttribute");
    }
    value.value = object.id;
    _currentObject.schema.put(name, value);
  }

  public void addReferenceAttribute(String name, AOMObjectID id) {
    AOMAttributeValue value = new AOMAttributeValue();
    value.valueType = "AOMLink";
    // The id is stored as given, with no null check, unlike the overload above.
    value.value = id;
    _currentObject.schema.put(name, value);
  }

  /**
   * To set commit to true on the last call to it
   * 
   * @param commit tells if a commit is to be issued to the server
   */
  public void ingestObjects(boolean commit) {
    // An empty set never reaches the ingester. The set is cleared only after a successful send,
    // and a failed send ends the process.
    if (_objects.size() == 0) return;
    try {
      _ingester.ingestObjectSet(_objects, commit);
    } catch (Exception e) {
      System.err.println("ObjectGenerator caught exception: ");
      e.printStackTrace();
      System.exit(1);
    }
    _objects.clear();
  }
  
  /**
   *  Run through all the newly added objects to find out if any of them have a valid begin 
   *  and end attribute, and set their corresponding values accordingly.
   */
  public void computeCoveredTextForCurrentDoc()
  {
	  // Only queued objects are visited, so this has to run before ingestObjects clears the set.
	  for (Iterator j = _objects.iterator(); j.hasNext();) {
		  AOMObjectInternal object = (AOMObjectInternal)j.next();
		  computeCoveredText(object);
	  }
  }
  
  /**
   * for the provided object sets the value correctly after computing it
   * from the begin and end attributes
   * @param object object whose covered text is computed
   */
  private void computeCoveredText(AOMObjectInternal object)
  {
	  try {
	  AOMAttributeValue begin = (AOMAttributeValue) object.schema.get("begin");
	  AOMAttributeValue end = (AOMAttributeValue)object.schema.get("end");
	  if(begin == null || end == null)
		  return;
	  // computing only if the begin and end values exist
	  
	  int beginIndex = ((Integer)begin.value).intValue();
	  int endIndex = ((Integer)end.value).intValue();
	  // For example, begin 4 and end 9 on "The quick fox" store "quick" as the value.
	  String docText = (String)_doc.schema.get(textAttr).value; // retrieving the doctext attribute from the current document object
	  if(beginIndex > endIndex || beginIndex < 0 || endIndex < 0 || beginIndex > docText.length() || endIndex > docText.length() ) {
		  System.err.println("incorrect values for begin/end begin=" + beginIndex + "  end=" + endIndex + "  docText length=" + docText.length());
		  }
	  // An out-of-range span is logged above and then still attempted. The resulting exception,
	  // like a missing document or a non-Integer bound, is caught below and leaves "value"
	  // unchanged.
	  String coveredText = docText.substring(beginIndex, endIndex);
	  object.schema.put("value", new AOMAttributeValue(coveredText, true, "AOMPrimitivestring"));	  
	  } catch (Exception e)
	  {
		  System.err.println("exception while obtaining covered text for object " + object.toString());
		  }
	}
  public void reset() {
    _doc = null;
    _currentObject = null;
  }

}
