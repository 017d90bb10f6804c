package com.ibm.avatar.aom.ingester;

import com.ibm.avatar.aom.Collection;
import com.ibm.avatar.atr.DocumentTypeInfo;

import java.io.FileInputStream;
import java.util.HashSet;
import java.util.logging.Logger;

/**
 * Utility class to read a collection and ingest into a AOM Backend
 */
public abstract class IngestDocumentTypeFromCollectionFile
{

  /**
   * Function that modifies the backend to add the new Document type in the AOM Backed, based on the
   * collections
   * 
   * @param collection the collection file to read from.
   * @param ingester ingester for the AOM Backend to ingest data to.
   */
  public static void ingestFromCollection(Collection collection, AOMIngester ingester)
  {

    DocumentTypeInfo documentTypeInfo = new DocumentTypeInfo(collection);
    // Builds a new AOMDocument subtype named after the collection's document type.
    AOMTypeInternal documentType = new AOMTypeInternal(new AOMTypeID("AOMDocument"),
        new AOMTypeID(documentTypeInfo.getTypeName()));
    documentType.kind = "AOMDocumentKind";
    // The kind map links each role to a column. Id and text point at the collection's own columns,
    // while docid, doctype and value map to themselves.
    documentType.kindMapping.put(AOMKind.aomKind_id, documentTypeInfo.getIdCol());
    documentType.kindMapping.put(AOMKind.aomKind_docid, AOMKind.aomKind_docid);
    documentType.kindMapping.put(AOMKind.aomKind_doctype, AOMKind.aomKind_doctype);
    documentType.kindMapping.put(AOMKind.aomKind_value, AOMKind.aomKind_value);
    documentType.kindMapping.put(AOMKind.aomKind_text, documentTypeInfo.getTxtCol());
    // The id column is an integer and the text column a string. The text role also gets its own
    // string attribute.
    documentType.schema.put(documentTypeInfo.getIdCol(),
        new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger")));
    documentType.schema.put(AOMKind.aomKind_docid,
        new AOMAttributeValue(new AOMTypeID("AOMDocument")));
    documentType.schema.put(AOMKind.aomKind_doctype,
        new AOMAttributeValue(new AOMTypeID("AOMDocument"), true));
    documentType.schema.put(AOMKind.aomKind_value,
        new AOMAttributeValue(new AOMTypeID("AOMEntity")));
    documentType.schema.put(documentTypeInfo.getTxtCol(),
        new AOMAttributeValue(new AOMTypeID("AOMPrimitivestring")));
    documentType.schema.put(AOMKind.aomKind_text,
        new AOMAttributeValue(new AOMTypeID("AOMPrimitivestring")));

    // Float Attributes
    for (int i = 0; i < documentTypeInfo.getFloatAttrs().size(); i++)
    {
      String key = (String) documentTypeInfo.getFloatAttrs().get(i);
      documentType.schema.put(key,
          new AOMAttributeValue(new AOMTypeID("AOMPrimitivefloat")));
    }
    // Int Attributes

    for (int i = 0; i < documentTypeInfo.getIntAttrs().size(); i++)
    {
      String key = (String) documentTypeInfo.getIntAttrs().get(i);
      documentType.schema.put(key,
          new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger")));
    }
    // String Attributes

    for (int i = 0; i < documentTypeInfo.getStringAttrs().size(); i++)
    {
      String key = (String) documentTypeInfo.getStringAttrs().get(i);
      documentType.schema.put(key,
          new AOMAttributeValue(new AOMTypeID("AOMPrimitivestring")));
    }

    HashSet<AOMTypeInternal> AOMTypeSet = new HashSet<AOMTypeInternal>();
    AOMTypeSet.add(documentType);

    try
    {
      ingester.ingestTypeSet(AOMTypeSet);
    }
    catch (Exception e)
    {
      // Any ingest failure ends the whole process with status -1 rather than returning to the
      // caller.
      System.err.println("Exception while ingesting new document type from collection:\n" + e);
      System.exit(-1);
    }

  }

  /**
   * Function that takes a collection file name as an argument and adds the document type of the
   * collection to a Derby backend
   * 
   * @param argv Path to collection file
   */
  public static void main(String[] argv)
  {

    // A missing argument throws outside the try, so it is not reported by the handler below.
    String collectionFileName = argv[0];

    try
    {
      Collection collection =
          new Collection(new FileInputStream(collectionFileName), Logger.getAnonymousLogger());
      // Writes to a Derby backend named emailSample.
      AOMDerbyBackend csvBackend = new AOMDerbyBackend(null, "emailSample", "AOM:DROP_ALL_TABLES");
      ingestFromCollection(collection, new AOMIngester(csvBackend));

    }
    catch (Exception e)
    {
      System.err.println(e);
      System.exit(-1);
    }
  }
}
