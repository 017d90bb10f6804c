// Stand-in for the platform's content-operations registry: opens content of a content type in the program
// (<openAction contentType="..." class="..."/> on the extension point com.ibm.content.operations.openActions).
package com.ibm.content.operations.eclipse.api;

import java.net.URI;

public interface OpenAction {

	void open(URI uri);

	void openWithContext(URI uri, Object context);
}
