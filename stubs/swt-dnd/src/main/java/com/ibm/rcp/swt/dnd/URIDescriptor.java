// Stand-in for the platform's com.ibm.rcp.swt.dnd.URIDescriptor: the URI carried by a URLTransfer.
package com.ibm.rcp.swt.dnd;

import java.net.URI;

public class URIDescriptor {
	public URI uri;
}
