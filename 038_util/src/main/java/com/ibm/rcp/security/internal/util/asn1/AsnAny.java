/*
 * Keeps the content bytes of an element of any tag unparsed. checkType and checkConstructed accept
 * everything, parseValue stores the bytes taken from the input descriptor, and putValue writes
 * them back unchanged. A null byte array is the unset state, and it writes nothing with a reported
 * length of zero.
 */
package com.ibm.rcp.security.internal.util.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AsnAny extends AsnObject {
	protected byte[] value = null;
	
	/* AsnAny is a holdall class that allows any sequence of
	 * ASN bytes to be read in and stored as is until required.
	 */

	public boolean isValueValid() {
		if (value != null)
			return true;

		return false;
	}

	public int putValue(OutputStream out) 
	throws AsnValueNotSetException {
		if (value == null)
			return 0;

		try {
			out.write(value);
		} catch (IOException e) {
			throw new AsnInternalError(Messages.getString("Caught_IOException_in_AsnAny.putValue()_1")); //$NON-NLS-1$
		}

		return value.length;
	}
	
	public AsnAny() {
		super(0, 0);
	}

	protected boolean checkValueValid() {
		if (value != null)
			return true;

		return false;
	}

	protected void emptyNoRefresh() {
		value = null;
	}

	protected boolean checkType(int asnClass, int asnType) {
		return true;
	}

	protected boolean checkConstructed(boolean constructed) {
		return true;
	}

	public int parseValue(InDesc in) 
	throws AsnSyntaxException {
		value = in.getBytes();
		valueChanged();
		return value.length;
	}

	/**
	 * Copies the other object's encoded content and takes over its class and type, so a later
	 * encoding of this object carries the same tag; an AsnValueNotSetException from the source's
	 * putValue passes through to the caller.
	 */
	public void setValue(AsnObject the_value)
	throws AsnValueNotSetException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		the_value.putValue(out);
		value = out.toByteArray();
		setAsnClass(the_value.getAsnClass());
		setAsnType(the_value.getAsnType());
		valueChanged();
	}
}
