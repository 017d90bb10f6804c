// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): a plain IURIProvider.
package com.ibm.rcp.ui.launcher;

import java.net.URI;

public class URIProvider implements IURIProvider {

	private final String title;
	private final URI uri;
	private final Object data;

	public URIProvider(String title, URI uri, Object data) {
		this.title = title;
		this.uri = uri;
		this.data = data;
	}

	public String getTitle() { return title; }
	public URI getURI() { return uri; }
	public Object getData() { return data; }
}
