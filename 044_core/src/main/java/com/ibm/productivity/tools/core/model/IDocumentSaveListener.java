/*
 * RemoteOfficeFrame calls preDocumentSaving before and postDocumentSaving after store and
 * storeAsURL, and skips the second call when the store fails.
 */
package com.ibm.productivity.tools.core.model;

/**
 * Told before and after a document of an office frame is stored.
 */
public interface IDocumentSaveListener {

	public void preDocumentSaving(IRichDocument document);

	public void postDocumentSaving(IRichDocument document);
}
