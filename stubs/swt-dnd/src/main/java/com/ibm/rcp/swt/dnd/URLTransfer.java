// Stand-in for the platform's com.ibm.rcp.swt.dnd.URLTransfer: drags and drops a URIDescriptor as the
// "text/uri-list" type (one URI, UTF-8).
package com.ibm.rcp.swt.dnd;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class URLTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "text/uri-list"; //$NON-NLS-1$
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final URLTransfer instance = new URLTransfer();

	private URLTransfer() {
	}

	public static URLTransfer getInstance() {
		return instance;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	protected boolean validate(Object object) {
		return object instanceof URIDescriptor && ((URIDescriptor) object).uri != null;
	}

	protected void javaToNative(Object object, TransferData transferData) {
		if (!validate(object) || !isSupportedType(transferData))
			return;
		super.javaToNative((((URIDescriptor) object).uri.toString() + "\r\n").getBytes(StandardCharsets.UTF_8), transferData); //$NON-NLS-1$
	}

	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null)
			return null;
		for (String line : new String(bytes, StandardCharsets.UTF_8).split("\r?\n")) { //$NON-NLS-1$
			if (line.isEmpty() || line.startsWith("#")) //$NON-NLS-1$
				continue;
			URIDescriptor descriptor = new URIDescriptor();
			try {
				descriptor.uri = new URI(line.trim());
			} catch (URISyntaxException e) {
				return null;
			}
			return descriptor;
		}
		return null;
	}
}
