package com.ibm.rcp.security.internal.util.asn1;

import java.io.PrintStream;

/**
 * Base exception of the Asn1 system. It can carry a nested exception,
 * so that the history of exceptions can be printed.
 */
public class AsnException extends Exception {
	private static final long serialVersionUID = -5829649498164773346L;
	/**
	 * This is null when there is no nested cause.
	 */
	Exception nestedException = null;
	
	/*
	 * Construct an AsnException.
	 * The message documents the throwing routine (or any other suitable reference)
	 */
	public AsnException(String messageText) {
		super(messageText);
	}

	public AsnException(Exception ex, String messageText) {
		super(messageText);
		nestedException = ex;
	}
	
	public Exception getNested() {
		return nestedException;
	}
	
	/**
	 * Used to print out the Exception and everything below it.
	 * @param ely The output stream to print to.
	 */
	public synchronized void printHistory(PrintStream ely) {
		// Walks down the chain of nested AsnExceptions. Only the innermost exception prints a
		// stack trace, so the output contains exactly one trace.
		ely.println(this);
		if (nestedException == null) {
			printStackTrace(ely);
		} else {
			if (nestedException instanceof AsnException) {
				((AsnException)nestedException).printHistory(ely);				
			} else {
				nestedException.printStackTrace(ely);
			}
		}
	}
}
