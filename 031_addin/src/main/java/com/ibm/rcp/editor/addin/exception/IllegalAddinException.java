/*
 * Checked, message-only exception that the add-in manager attaches to integrity-check warnings.
 */
package com.ibm.rcp.editor.addin.exception;

public class IllegalAddinException extends Exception
{
	private static final long serialVersionUID = 7521846767286890569L;

	public IllegalAddinException(String message) 
	{
	     super(message);
	}
}
