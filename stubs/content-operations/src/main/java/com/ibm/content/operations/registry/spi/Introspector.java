// Stand-in for the platform's content-operations registry: what a content location tells about one of its
// URIs (its location, content type, display name) and the streams that read and write its content.
package com.ibm.content.operations.registry.spi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.content.operations.registry.api.Context;

public interface Introspector {

	ContentLocation getContentLocation(URI uri, Context context);

	/** The content's type, or null when the location cannot tell. */
	ContentType getContentType(URI uri, Context context);

	String getDisplayName(URI uri, Context context);

	InputStream getInputStream(URI uri, Context context) throws IOException;

	OutputStream getOutputStream(URI uri, Context context) throws IOException;
}
