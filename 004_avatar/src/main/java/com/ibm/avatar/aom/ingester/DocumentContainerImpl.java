/*
 * Maps a named document type in the AOM backend to Document records and writes those records as
 * backend objects. The template constructor checks the id and text attributes, freezes the
 * template and ingests a new type built from it. The name-only constructor instead reads an
 * existing type back and rebuilds the template and the id and text names from it. open() must come
 * before any insert, since it creates the ObjectGenerator that each insertDocument uses to create
 * one object and ingest it at once.
 */
package com.ibm.avatar.aom.ingester;

import com.ibm.avatar.aom.ingester.util.ObjectGenerator;
import com.ibm.avatar.aom.ingester.util.StaticTypeGenerator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DocumentContainerImpl implements DocumentContainer
{
  private AOMIngester ingester;

  private ObjectGenerator objectGen;

  private String containerName;

  private DocumentImpl templateDoc;

  private String idAttrName;

  private String textAttrName;

  private boolean generateId = false;

  /**
   * Set by open() and cleared by close(); insertDocument refuses to run while it is false.
   */
  private boolean isOpened = false;

  public DocumentContainerImpl(String containerName, Document templateDoc, String idAttrName,
      String textAttrName, boolean generateId, AOMIngester ingester) throws Exception
  {
    this.containerName = containerName;
    // The cast comes before the null check: a null passes it and is rejected below, while a
    // Document not made by DocumentImpl fails here with a ClassCastException.
    this.templateDoc = (DocumentImpl) templateDoc;
    this.idAttrName = idAttrName;
    this.textAttrName = textAttrName;
    this.generateId = generateId;
    this.ingester = ingester;

    if (null == templateDoc)
    {
      throw new Exception("Template doc can not be null");
    }

    // getAttribute returns null for an undeclared name, so the id and text attributes must be
    // declared on the template before the container is built.
    if (null == this.templateDoc.getAttribute(idAttrName))
      throw new Exception("ID Attribute " + idAttrName + "not added to the template doc");

    if (null == this.templateDoc.getAttribute(textAttrName))
      throw new Exception("Text Attribute " + textAttrName + "not added to the template doc");

    this.createAOMDocumentContainer();

  }

  /**
   * Reattaches to an existing type by name without any checks, so the type must already be in the
   * backend.
   */
  public DocumentContainerImpl(String containerName, AOMIngester ingester)
  {
    this.containerName = containerName;
    this.ingester = ingester;
    this.initContainerInfoFromBackEnd();
  }

  public void open() throws Exception
  {

    objectGen = new ObjectGenerator(ingester);

    isOpened = true;
  }

  /**
   * 
   * @return a new document instance based on the template will throw an exception if the
   *         container is not created/opened yet
   */
  public Document getNewDocumentInstance() throws Exception
  {
    if (null != this.templateDoc)
    {
      // The copy takes each template attribute's name and type but no value or size, and comes
      // back frozen, so callers can only set values on it.
      return new DocumentImpl(this.templateDoc.getAttributes());
    }
    throw new Exception("container is not yet created/opened");
  }

  public void addDocument(Document dc) throws Exception
  {
    this.insertDocument((DocumentImpl) dc);

  }

  public void addDocuments(Document[] dcs) throws Exception
  {
    // Each document is ingested as it is inserted, so an exception part way through leaves the
    // earlier documents already written.
    for (int i = 0; i < dcs.length; i++)
    {
      addDocument(dcs[i]);
    }
  }

  public void flushDocuments() throws Exception
  {
    // Nothing is held back between inserts, so flushing only asks the backend to clean up.
    this.ingester.getBackend().cleanup();
  }

  public void close() throws Exception
  {
    this.flushDocuments();
    isOpened = false;
  }

  /**
   * Freezing first keeps the attribute set fixed while it becomes the type; the id and text
   * attributes enter through createNewDocumentType, not the loop.
   */
  private void createAOMDocumentContainer() throws Exception
  {
    // freeze the template and generate the document type from it
    this.templateDoc.endOfAttributes();

    StaticTypeGenerator staticTypeGen = new StaticTypeGenerator();
    AOMTypeInternal docType = staticTypeGen.createNewDocumentType(containerName, idAttrName,
        textAttrName);
    // now add the other attributes
    Collection<DocAttribute> docAttributes = this.templateDoc.getAttributes();
    String attrName;

    for (DocAttribute attr : docAttributes)
    {
      attrName = attr.getName();
      if (!(attrName.equals(idAttrName) || attrName.equals(textAttrName)))
      {
        // For example, an INTEGER attribute named count becomes an integer attribute count on the
        // new type.
        switch (attr.getType())
        {
          case INTEGER:
            staticTypeGen.addIntAttribute(docType, attrName);
            break;
          case FLOAT:
            staticTypeGen.addFloatAttribute(docType, attrName);
            break;
          case STRING:
            staticTypeGen.addStringAttribute(docType, attrName);
            break;
        }
      }
    }

    HashSet<AOMTypeInternal> AOMTypeSet = new HashSet<AOMTypeInternal>();
    AOMTypeSet.add(docType);

    this.ingester.ingestTypeSet(AOMTypeSet, true);
  }

  public void insertDocument(DocumentImpl document) throws Exception
  {

    if (!isOpened) { throw new Exception(
        "Containers is not opened, a new document can not be added"); }

    Collection<DocAttribute> docAttributes = document.getAttributes();

    String attrName;

    // Both values are read from the document being inserted, under the names fixed when the
    // container was built.
    int id = document.getAttribute(idAttrName).getIntValue();

    String text = document.getAttribute(textAttrName).getStringValue();

    // first create the document object with its id and text
    objectGen.createNewDocObject(containerName, id, true, text);
    // then add the other attributes
    for (DocAttribute attr : docAttributes)
    {
      attrName = attr.getName();
      // The id and text are skipped because createNewDocObject already received them.
      if (!(attrName.equals(idAttrName) || attrName.equals(textAttrName)))
      {
        switch (attr.getType())
        {
          case INTEGER:
            objectGen.addIntAttribute(attrName, attr.getIntValue());
            break;
          case FLOAT:
            objectGen.addFloatAttribute(attrName, attr.getFloatValue());
            break;
          case STRING:
            objectGen.addStringAttribute(attrName, attr.getStringValue());
            break;
        }
      }
    }

    // now ingest the new document

    objectGen.ingestObjects(true);
  }

  private void initContainerInfoFromBackEnd()
  {
    AOMBackend backend = ingester.getBackend();
    AOMTypeInternal type = (AOMTypeInternal) backend.getTypeFromID(backend
        .getTypeIDFromName(containerName));
    // now init the template doc
    this.initTemplateDocFromAOMType(type);
    // These names come from the kind map entries that ingestFromCollection fills from the
    // collection's id and text columns.
    this.textAttrName = getTextAttributeName(type);
    this.idAttrName = getIDAttributeName(type);

  }

  /**
   * Attributes also present in the StaticTypeGenerator document type are left out, so the template
   * holds only this type's own attributes.
   */
  private void initTemplateDocFromAOMType(AOMTypeInternal aomType)
  {
    this.templateDoc = new DocumentImpl();
    StaticTypeGenerator stg = new StaticTypeGenerator();
    AOMTypeInternal customTypes = stg.getAOMDocumentType();
    Map<String, AOMAttributeValue> defaultAttributes = customTypes.getAttributeMap();
    Map<String, AOMAttributeValue> attributes = aomType.getAttributeMap();

    Set<String> keys = attributes.keySet();
    Document.AttributeType docAttrType;
    AOMAttributeValue attrValue;
    for (String key : keys)
    {
      // skip the attributes every document type has
      if (defaultAttributes.containsKey(key))
      {
        continue;
      }

      attrValue = attributes.get(key);
      // A schema type with no Document counterpart throws here, and the whole reattach fails.
      docAttrType = getDocumentAttrTypeFromAOMAttrType(attrValue);
      this.templateDoc.addAttribute(key, docAttrType);

    }
  }

  private String getTextAttributeName(AOMTypeInternal type)
  {
    return (String) type.getKindMap().get(AOMKind.aomKind_text);
  }

  private String getIDAttributeName(AOMTypeInternal type)
  {
    return (String) type.getKindMap().get(AOMKind.aomKind_id);
  }

  private Document.AttributeType getDocumentAttrTypeFromAOMAttrType(AOMAttributeValue attr)
  {
    // Only an AOMTypeID naming one of three primitive types maps; for example AOMPrimitivefloat
    // gives FLOAT, while AOMDocument reaches the throw.
    if (attr.value instanceof AOMTypeID)
    {
      AOMTypeID value = (AOMTypeID) attr.value;
      if (value.getStringValue().equals("AOMPrimitiveinteger"))
        return Document.AttributeType.INTEGER;
      if (value.getStringValue().equals("AOMPrimitivefloat")) return Document.AttributeType.FLOAT;
      if (value.getStringValue().equals("AOMPrimitivestring")) return Document.AttributeType.STRING;
    }
    throw new RuntimeException("No matching Document Attribute Type fora backend attribute  type"
        + attr.value);
  }
}
