// Stand-in for the platform's content-operations registry: names the location type that serves a URI,
// mostly by its scheme (<associator class="..."/> on the extension point com.ibm.content.operations.locations).
package com.ibm.content.operations.registry.spi;

import java.net.URI;

import com.ibm.content.operations.registry.api.Context;

public interface URISchemeLocationTypeAssociator {

	/** The location type, or null when this associator does not know the URI. */
	String getContentLocationType(URI uri, Context context);
}
