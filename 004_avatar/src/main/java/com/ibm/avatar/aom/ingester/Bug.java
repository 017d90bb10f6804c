/*
 * Builds a DB2-backed ingester from the first command-line argument, creates a document object and
 * an annotation object that links back to it, and ingests both in one call. It then reads the
 * document's new ID from the returned mapping, prints both mappings to standard error, and asks
 * the backend for annotation objects under that ID.
 */
package com.ibm.avatar.aom.ingester;

import java.util.HashSet;
import java.util.Map;

public class Bug {
  public static void main (String[] args) {
    try {
      
      AOMJDBCBackend backend;
      
      backend = new AOMDB2Backend (args[0], "AOM:DROP_ALL_TABLES");
      
      AOMIngester testIngester = new AOMIngester (backend);
      
      AOMObjectInternal doc = new AOMObjectInternal ();
      doc.id = new AOMObjectID (new AOMTypeID ("AOMDocument"),  1);
      
      // The "id" attribute holds the object's number within its type as an integer primitive,
      // while "docid" and "value" are links whose values are object IDs, so the document links to
      // itself.
      doc.schema.put ("id",    new AOMAttributeValue 
                              (Integer.valueOf (doc.getID().getIDInType()), true, "AOMPrimitiveinteger"));
      doc.schema.put ("docid", new AOMAttributeValue (doc.getID(),  false, "AOMLink"));
      doc.schema.put ("text",  new AOMAttributeValue ("Document text.", true, "AOMPrimitivestring"));
      doc.schema.put ("value", new AOMAttributeValue (doc.getID(),  false, "AOMLink"));
      
      AOMObjectInternal anno = new AOMObjectInternal();
      anno.id = new AOMObjectID (new AOMTypeID ("AOMAnnotation"), 2);
      
      anno.schema.put ("id",    new AOMAttributeValue 
                              (Integer.valueOf (anno.getID().getIDInType()), true, "AOMPrimitiveinteger"));
      // The annotation's "docid" links to the document's ID, which ties the two objects together
      // in the ingested set.
      anno.schema.put ("docid", new AOMAttributeValue (doc.getID(),  false, "AOMLink"));
      anno.schema.put ("value", new AOMAttributeValue (anno.getID(), false, "AOMLink"));
      
      HashSet<AOMObjectInternal> objects = new HashSet<AOMObjectInternal>();
      objects.add (doc);
      objects.add (anno);
      
      Map<Object, Object> mappings = testIngester.ingestObjectSet (objects);
      
      backend.cleanup();
      
      // The mapping is keyed by the original object IDs; the document's entry is cast to String
      // and parsed back into an AOMObjectID.
      String retrievedDocID = (String) mappings.get (doc.getID());
      AOMObjectID tempID = new AOMObjectID (retrievedDocID);
      
      
      System.err.printf ("Document '%s' maps to '%s'\n",  
                         doc.getID(), tempID.getStringValue());
      System.err.printf ("Annotation '%s' maps to '%s'\n",
                         anno.getID(), mappings.get(anno.getID()));
      
      
      backend.getAOMObjects (new AOMTypeID ("AOMAnnotation"), tempID);
      
      
    } catch (Exception e) {
      // Any failure, including a missing first argument or a non-String mapping value, ends up
      // here and is only printed.
      e.printStackTrace ();
    }
  }
}
