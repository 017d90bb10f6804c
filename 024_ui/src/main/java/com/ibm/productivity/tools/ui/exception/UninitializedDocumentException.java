/*
 * Checked exception with a message only, so callers of getUNOModel must catch or declare it.
 */
package com.ibm.productivity.tools.ui.exception;

/**
 * Thrown when a document is asked for its office model before it is loaded.
 */
public class UninitializedDocumentException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UninitializedDocumentException(String message)
    {
        super(message);
    }
}
