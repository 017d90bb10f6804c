package com.ibm.rcp.security.internal.util.asn1;

/** 
 * Thrown when an internal error occurs. This occurs when error conditions are detected
 * which should not be occurring.
 */
public class AsnInternalError extends RuntimeException {

	/**
	 * Unchecked, so code can report impossible states without declaring exceptions.
	 */
	public AsnInternalError() {
	}

	public AsnInternalError(String msg) {
		super(msg);
	}

}
