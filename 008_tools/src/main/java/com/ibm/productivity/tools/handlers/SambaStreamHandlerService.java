/*
 * OSGi URL stream handler service whose connections are SambaURLConnection objects for the
 * requested URL.
 */
package com.ibm.productivity.tools.handlers;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.osgi.service.url.AbstractURLStreamHandlerService;

public class SambaStreamHandlerService extends
		AbstractURLStreamHandlerService {

	@Override
	public URLConnection openConnection(URL url) throws IOException {
		return new SambaURLConnection(url);
	}
}
