/*
 * Read access to one XML element: typed attribute lookups by name, its text content and ID, and
 * navigation to named child elements.
 */
package com.ibm.productivity.tools.filetype;

public interface IXMLReader  {
	public static final String TAG_ID = "IXMLReader.internal.id"; 
	
	public String getString(String id);

	public Float getFloat(String id);

	public Integer getInteger(String id);

	public String getTextData();
	
	public String getID();
	
	public IXMLReader getChild(String childNodeName);

	public IXMLReader[] getChildren(String childNodeName);
}
