// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): an adapter giving the URI and title of what a part shows.
package com.ibm.rcp.ui.launcher;

import java.net.URI;

public interface IURIProvider {
	public String getTitle();
	public URI getURI();
}
