// Stand-in for the platform's content-operations registry: a place content is kept in (a file system, a
// repository), giving the introspector for each of its URIs.
package com.ibm.content.operations.registry.spi;

import java.net.URI;
import java.util.Properties;

public interface ContentLocation {

	String getType();

	String getId();

	Properties getAttributes();

	Introspector getIntrospector(URI uri);

	Introspector[] getIntrospectors(URI[] uris);
}
