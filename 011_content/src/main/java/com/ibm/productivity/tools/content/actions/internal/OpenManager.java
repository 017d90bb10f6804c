/*
 * Shared static slot holding the URI most recently read by CORDocument.getInputStream; it is null
 * until then.
 */
package com.ibm.productivity.tools.content.actions.internal;

import java.net.URI;

public class OpenManager {

	// this variable contains the original uri of the Document object
	// whose input stream was last opened by a CORDocument
	public static URI uri = null;
}
