/*
 * Runs a fixed script of ingestion calls against a Derby-backed store. main builds the backend,
 * wraps it in an AOMIngester and calls runTests, which sends one batch at a time through
 * ingestObjectSet or ingestTypeSet and prints a heading before each. Later batches depend on
 * earlier ones: newSubAnn extends subAnn, and the typeA/typeB objects need those types to be
 * stored first. A failing ingestion prints the exception and ends the process with status 0, so
 * later steps never run.
 */
package com.ibm.avatar.aom.ingester;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Standalone class used for testing the insertion and retrieval of data into a KS.
 */
public class AOMIngesterTestingClient {
	
	/**
	 * Appears only in main's error message; with derby.system.home unset it is "./emailSample".
	 */
	private static String conn_file = System.getProperty("derby.system.home", ".") + "/emailSample";

	private static void runTests (AOMIngester ai) throws Exception
	{
		
		System.out.println ("\nInsertion of a basic entity object: ");
		// One set is reused for every batch and cleared after each, so a batch holds only its own
		// packets and does not resend ones already stored.
		HashSet set = new HashSet ();
		AOMObjectInternal oi = new AOMObjectInternal();
		// A temporary ID (third argument true): resolveObjectID never asks the backend for
		// temporary IDs, so references to it resolve only within the same batch.
		oi.id = new AOMObjectID("AOMEntity",0,true);
		oi.schema.put ("id", new AOMAttributeValue (Integer.valueOf (101), true, "AOMPrimitiveinteger"));
		set.add (oi);
		try
		{

			ai.ingestObjectSet (set);
		}
		catch(Exception e)
		{
			System.out.println ("Exception: " + e);
			// Exit status 0 even on failure, so callers cannot tell a failed run from a finished
			// one by status.
			System.exit (0);
		}
		set.clear ();
		
		System.out.println ("\nInsertion of a basic doc object: ");
		oi = new AOMObjectInternal ();
		oi.id = new AOMObjectID("AOMDocument", 0, true);
		oi.schema.put ("id", new AOMAttributeValue (Integer.valueOf (45), true, "AOMPrimitiveinteger"));
		// docid and value are non-primitive links to the document's own ID; getAttributeReference
		// records them as needs, and checkBatchReferences finds them in the batch map under that
		// same ID.
		oi.schema.put("docid", new AOMAttributeValue(oi.id,false,"AOMLink"));
		oi.schema.put("value", new AOMAttributeValue(oi.id,false,"AOMLink"));
		oi.schema.put("text", 
				new AOMAttributeValue("This is the document text.", true, "AOMPrimitivestring"));
		set.add (oi);
		try
		{
			ai.ingestObjectSet (set);
		}
		catch(Exception e)
		{
			System.out.println ("Exception: " + e);
			System.exit (0);
		}
		set.clear ();
		
		System.out.println ("\nInsertion of a basic type (inherits from entity.)");
		// The supertype is passed first and the new type's ID second, as the later
		// newSubAnn-over-subAnn case shows.
		AOMTypeInternal ti = new AOMTypeInternal (new AOMTypeID("AOMEntity"),
				new AOMTypeID("subEnt"));
		ti.kind = "AOMEntityKind";
		ti.kindMapping.put ("id", "id");
		ti.schema.put("id", new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger")));
		set.add (ti);
		try
		{
			ai.ingestTypeSet (set);
		}
		catch(Exception e)
		{
			System.out.println ("Exception: " + e);
			System.exit(0);
		}
		set.clear ();
		
		
		System.out.println ("\nInsertion of a simple type (inherits from annotation.)");
		AOMTypeInternal ti2 = new AOMTypeInternal (new AOMTypeID("AOMAnnotation"), 
				new AOMTypeID("subAnn"));
		ti2.kind = "AOMAnnotationKind";
		AOMAttributeValue newdoctype = new AOMAttributeValue();
		newdoctype.primitive = true;
		newdoctype.valueType = "AOMLink";
		newdoctype.value = new AOMTypeID("AOMDocument");
		ti2.schema.put ("doctype", newdoctype);
		AOMAttributeValue newdocid = new AOMAttributeValue();
		newdocid.valueType = "AOMLink";
		newdocid.value = new  AOMTypeID("AOMDocument");
		
		ti2.schema.put ("id", new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger")));
		ti2.schema.put ("docid", newdocid);
		ti2.schema.put ("value", new AOMAttributeValue (new AOMTypeID("AOMEntity")));
		ti2.kindMapping.put ("id", "id");
		ti2.kindMapping.put("docid","docid");
		ti2.kindMapping.put ("doctype", "doctype");
		ti2.kindMapping.put ("value", "value");
		set.add (ti2);
		
		try
		{
			ai.ingestTypeSet (set);
		}
		catch(Exception e)
		{
			System.out.println ("Exception: " + e);
			System.exit(0);
		}
		set.clear ();
		
		// validSupertype rejects a subtype with fewer attributes than its supertype, or one
		// lacking any supertype attribute or with a different valueType, so this type repeats all
		// of subAnn's attributes and adds text.
		System.out.println ("\nInsertion of a slightly more complex type (inherits from previous)");
			AOMTypeInternal ti3 = new AOMTypeInternal (new AOMTypeID("subAnn"),
							new AOMTypeID(
									"newSubAnn"));
			ti3.kind = "AOMAnnotationKind";
			AOMAttributeValue ndoctype = new AOMAttributeValue();
			ndoctype.primitive = true;
			ndoctype.valueType = "AOMLink";
			ndoctype.value = new AOMTypeID("AOMDocument");
			ti3.schema.put("doctype",newdoctype);
			ndoctype = new AOMAttributeValue();
			ndoctype.valueType = "AOMLink";
			ndoctype.value = new AOMTypeID("AOMDocument");
			ti3.schema.put("docid",ndoctype);
			
			ndoctype = new AOMAttributeValue();
			ndoctype.valueType = "AOMLink";
			ndoctype.value = new AOMTypeID("AOMPrimitiveString");
			ti3.schema.put("text",ndoctype);
			
			ti3.schema.put ("value", new AOMAttributeValue (new AOMTypeID("AOMEntity")));
			ti3.schema.put ("id", new AOMAttributeValue(new AOMTypeID(
									"AOMPrimitiveinteger")));
			
			ti3.kindMapping.put("docid", "docid");
			ti3.kindMapping.put("doctype", "doctype");
			ti3.kindMapping.put("id", "id");
			ti3.kindMapping.put("value", "value");
			set.add (ti3);
			
			try
			{
				ai.ingestTypeSet (set );
			}
			catch(Exception e)
			{
				System.out.println ("Exception: " + e);
				System.exit(0);
			}
			set.clear ();
		
		// typeA and typeB link to each other, so both must be in one batch: checkBatchReferences
		// accepts a need found either in the batch map or in the backend.
		System.out.println ("\nInserting two types, recursive definition");
		AOMTypeInternal t1 = new AOMTypeInternal (new AOMTypeID("AOMEntity"), 
				new AOMTypeID("typeA"));			
		// A null supertype makes validSupertype return true without further checks.
		AOMTypeInternal t2 = new AOMTypeInternal (null, 
				new AOMTypeID("typeB"));
		t1.kind = "AOMEntityKind";
		AOMAttributeValue link = new AOMAttributeValue();
		link.valueType = "AOMLink";
		link.value = new AOMTypeID("typeB");
		t1.kindMapping.put("id", "id");

		t1.schema.put ("id", new AOMAttributeValue (new AOMTypeID("AOMPrimitiveinteger")));
		t1.schema.put ("Blink",link);
		t2.kind = "AOMEntityKind";
		link = new AOMAttributeValue();
		link.valueType = "AOMLink";
		link.value = new AOMTypeID("typeA");
		// The kind attribute id is mapped to the schema attribute named newid, since this type has
		// no attribute called id.
		t2.kindMapping.put("id","newid");
		
		t2.schema.put ("newid", new AOMAttributeValue (new AOMTypeID("AOMPrimitiveinteger")));
		t2.schema.put ("Alink",link);
		set.add (t1);
		set.add (t2);
		try
		{
			ai.ingestTypeSet (set);
		}
		catch(Exception e)
		{
			System.out.println ("Exception: " + e);
			System.exit (0);
		}
		set.clear ();

		
		System.out.println ("\nInserting two objects of those types, recursive definition");
		AOMObjectInternal o1 = new AOMObjectInternal ();
		AOMObjectInternal o2 = new AOMObjectInternal ();
		// Both IDs are temporary, so the mutual links resolve only because both objects are in the
		// same batch map; the returned map from temporary to actual IDs is not kept.
		o1.id = new AOMObjectID ("typeA",45,true);
		o2.id = new AOMObjectID ("typeB",12,true);
		AOMAttributeValue oval = new AOMAttributeValue();
		oval.valueType = "AOMLink";
		oval.value = o2.id;
		o1.schema.put("Blink", oval);
		o1.schema.put ("id", new AOMAttributeValue (Integer.valueOf (4), true, "AOMPrimitiveinteger"));
		oval = new AOMAttributeValue();
		oval.valueType = "AOMLink";
		oval.value = o1.id;
		o2.schema.put("Alink",oval);
		o2.schema.put ("newid", new AOMAttributeValue (Integer.valueOf (1213), true, "AOMPrimitiveinteger"));
		
		set.add (o1);
		set.add (o2);
		try
		{
			ai.ingestObjectSet (set);
		}
		catch(Exception e)
		{
			System.out.println ("Exception: " + e);
			System.exit (0);
		}
		set.clear ();
		
		System.out.println ("\nObject retrieval: " + ai.getBackend().getObjectFromID (
						 new AOMObjectID ("typeB",0)));
		System.out.println ("\nType retrieval: " + ai.getBackend ().getTypeFromID (t2.id));
		
		
		System.out.println ("\nTry adding another document");
		// Re-sends the document packet from the second batch, whose ID has already been ingested;
		// getObjectBatchReferences throws if backend.containsID reports it.
		set.add(oi);
		try
		{
			ai.ingestObjectSet (set);
		}
		catch(Exception e)
		{
			System.out.println ("Exception: " + e);
			System.exit (0);
		}
		set.clear ();
	}

	public static void main(String[] args) {
		try {		
			// Kept as AOMJDBCBackend so getDocIDs and cleanup can be called after the ingester
			// script.
			AOMJDBCBackend q = new AOMDerbyBackend(null, "emailSample","AOM:DROP_ALL_TABLES");
			AOMIngester ai = new AOMIngester (q);
			runTests(ai);
			
			System.out.println("Backend tests: ");
			Iterator docIDs = q.getDocIDs();
			while(docIDs.hasNext()) {
				AOMObjectID docID = (AOMObjectID) docIDs.next();
				System.out.println("Docid: "+docID);
			}
			
			// Reached only when everything succeeds; an exception goes to the handler, which exits
			// with -1 without calling cleanup.
			q.cleanup();
		} catch (Exception e) {
			System.err.println("Error testing database "+conn_file+": "+e);
			System.exit(-1);
		}
		
	}
	
	private static void checkRefs(String typeName, AOMBackend q)
	{
		// The keys of the returned map are cast to String, so a key of any other class throws
		// ClassCastException.
		Iterator it = q.getReferencedTypes(new AOMTypeID(typeName)).keySet().iterator();
		while(it.hasNext())
		{
			String sType = (String) it.next();
			System.out.println("Referenced by " +typeName +": "+sType);
		}
	}
}
