// Stand-in for the platform's com.ibm.rcp.content.IContentType: a kind of content found in documents.
package com.ibm.rcp.content;

public interface IContentType {

	String getName();

	boolean isEnabled();
}
