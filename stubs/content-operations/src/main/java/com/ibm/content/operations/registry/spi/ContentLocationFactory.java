// Stand-in for the platform's content-operations registry: makes the content locations of one location type
// (<location type="..." factory="..."/> on the extension point com.ibm.content.operations.locations).
package com.ibm.content.operations.registry.spi;

import java.net.URI;

public interface ContentLocationFactory {

	/** The URI when a location of this factory serves it, else null. */
	URI findByURI(URI uri);

	ContentLocation getContentLocation(URI uri);

	ContentLocation getContentLocation(String locationId);
}
