package com.ibm.rcp.editor.addin.monitor;

import java.io.File;
import java.net.URI;

/**
 * A content modify listener is used to get the modification of the temp attachment document.
 */
public interface IContentModifyListener {
	/**
	 * This method will be called when the temp attachment document is modified. The parameter
	 * 'file' contains the new content.
	 * 
	 * @param uri
	 * @param file
	 */
	public void contentModified(URI uri, File file);
}
