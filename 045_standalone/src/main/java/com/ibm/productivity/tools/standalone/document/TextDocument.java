/*
 * Describes a text document for the standalone editor. It reports the text document type, takes
 * its default extension from FileTypeManager for that type, and numbers the names of new
 * documents.
 */
package com.ibm.productivity.tools.standalone.document;

import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.SEditorDocument;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.net.URI;
import java.util.Map;

/**
 * A text document; new ones are numbered "Untitled Document", "Untitled Document 2", ...
 */
public class TextDocument extends SEditorDocument {

	private static int count = 0;

	public TextDocument(URI uri, Map config) {
		super(uri, config);
	}

	/** Type code 2 is the text document type. */
	public int getType() {
		return FileTypeManager.TYPE_DOCUMENT;
	}

	protected String getDefaultExtension() {
		return FileTypeManager.getDefaultExtension(getType());
	}

	protected String getNewPrefixName() {
		// The counter is static, so it counts across all text documents of the run, and nothing
		// here resets it. The first call gives the plain name; the third call gives that name
		// followed by " 3".
		count++;
		if (count == 1)
			return UIMessage.getMessage("str.new.document"); //$NON-NLS-1$
		return UIMessage.getMessage("str.new.document") + " " + count; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
