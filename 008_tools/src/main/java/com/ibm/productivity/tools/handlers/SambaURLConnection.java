/*
 * URLConnection for the given URL whose connect step does nothing and throws nothing.
 */
package com.ibm.productivity.tools.handlers;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class SambaURLConnection extends URLConnection {
	
	protected SambaURLConnection(URL url) {
		super(url);
	}

	@Override
	public void connect() throws IOException {
		// NOOP
	}
}
