package com.ibm.productivity.tools.dom.internal.abstractimpl;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * DOMImplementation provides query and creation access to DOM Level 1
 * capabilities. Since ODF Document DOM Level 1 is not available, this
 * implementation returns null/false all the time.
 */
public class ODFDOMImplementationImpl implements DOMImplementation
{

    /**
     * Reports no feature for any name or version. The creation methods below return null instead
     * of throwing, so callers must check for null.
     */
    public boolean hasFeature( String feature, String version )
    {
        return false;
    }

    public DocumentType createDocumentType( String qualifiedName, String publicId, String systemId ) 
        throws DOMException
    {
        return null;
    }

    public Document createDocument( String namespaceURI, String qualifiedName, DocumentType doctype ) 
        throws DOMException
    {
        return null;
    }
    public Object getFeature(String feature, String version) {
		return null;
	}
}
