package com.ibm.avatar.aom.ingester;

import java.util.HashMap;

/**
 * Describes a kind and its mandatory attributes. Specifies requirements
 * that the knowledge store must follow when defining a type of this kind.
 */

public class AOMKind  
{
	public String name;
	/**
	 * Maps each kind attribute name to the AOMTypeID that attribute must have.
	 */
	public HashMap attributes = new HashMap();
	
	public static String aomKind_id = "id", 
	aomKind_docid = "docid", 
	aomKind_doctype = "doctype", 
	aomKind_text = "text", 
	aomKind_prob = "prob", 
	aomKind_value = "value";
}
