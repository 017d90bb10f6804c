// Stand-in for the platform's com.ibm.rcp.ui.browser API: told when a document has finished loading.
package com.ibm.rcp.ui.browser;

public interface EmbeddedBrowserDocumentCompleteListener {
	public void changed(EmbeddedBrowserDocumentCompleteEvent event);
}
