package com.ibm.rcp.security.internal.util.asn1;

/**
 * Thrown when an operation is not supported by an implementation of an Asn
 * object, and for no other reason.
 *
 */
public class AsnOperationUnsupportedException extends RuntimeException {

	/**
	 * Constructs an <code>AsnOperationUnsupportedException</code> with an
	 * error message.
	 * 
	 * @param desc
	 *            error message
	 */
	public AsnOperationUnsupportedException(String desc) {
		// Unchecked, so callers need no throws clause for it.
		super(desc);
	}

}
