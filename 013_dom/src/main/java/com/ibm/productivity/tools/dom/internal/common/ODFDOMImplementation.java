package com.ibm.productivity.tools.dom.internal.common;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * Only hasFeature gives a real answer; the creation and getFeature methods always return null.
 */
public class ODFDOMImplementation implements DOMImplementation {


	/* (non-Javadoc)
	 * @see org.w3c.dom.DOMImplementation#createDocument(java.lang.String, java.lang.String, org.w3c.dom.DocumentType)
	 * Not supported by this implementation; always returns null.
	 */
	public Document createDocument(String _namespaceURI, String _qualifiedName,
			DocumentType _doctype) throws DOMException {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.DOMImplementation#createDocumentType(java.lang.String, java.lang.String, java.lang.String)
	 * Not implemented; always returns null.
	 */
	public DocumentType createDocumentType(String _qualifiedName,
			String _publicID, String _systemID) throws DOMException {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.DOMImplementation#getFeature(java.lang.String, java.lang.String)
	 * Not implemented; always returns null.
	 */
	public Object getFeature(String _feature, String _version) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.DOMImplementation#hasFeature(java.lang.String, java.lang.String)
	 * XML and Core 1.0 features are supported. A leading "+" on the feature
	 * name is ignored.
	 */
	public boolean hasFeature(String _feature, String _version) {
		// Only one leading "+" is stripped, so "+XML" matches but "++XML" does not.
		String prefix = "+";
		String feature = _feature;
		if (feature.startsWith(prefix)) {
			/* e.g. +XML */
			feature = feature.substring(1);
		}
		
		// Matching is exact and case-sensitive, and the version must be exactly "1.0". A null
		// feature or version throws NullPointerException.
		if (feature.compareTo("Core") == 0 && _version.compareTo("1.0") == 0) {
			return true;
		}
		else if (feature.compareTo("XML") == 0 && _version.compareTo("1.0") == 0) {
			return true;
		}
		return false;
	}

}
