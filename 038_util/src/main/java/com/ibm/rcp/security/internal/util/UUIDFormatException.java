package com.ibm.rcp.security.internal.util;

/**
 * Thrown when a UUID cannot be parsed from its input.
 */
public class UUIDFormatException extends java.lang.Exception {
	/**
	 * Creates the exception with the given message.
	 * 
	 * @param s message corresponding to the thrown exception
	 */
	public UUIDFormatException(java.lang.String s) {
		// setFrom appends the rejected string to this message; setBytes does not.
		super(s);
	}
}
