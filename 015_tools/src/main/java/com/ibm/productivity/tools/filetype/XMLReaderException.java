/*
 * Checked Eclipse CoreException for XML reading failures. The message constructors wrap the
 * message and optional cause in an ERROR IStatus with this plug-in ID and code 0.
 */
package com.ibm.productivity.tools.filetype;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class XMLReaderException extends CoreException {
	private static final long serialVersionUID = 3258125864882129078L;

	public static String XMLMemento_parserConfigError;
    
    public static String XMLMemento_ioError;

    public static String XMLMemento_formatError;

    public static String XMLMemento_noElement;
	    
	public static final String PLUGIN_ID = "com.ibm.productivity.tools.installhandler";


    public XMLReaderException(String message) {
        this(new Status(IStatus.ERROR, PLUGIN_ID, 0, message, null));
    }

    public XMLReaderException(String message, Throwable nestedException) {
        this(
                new Status(IStatus.ERROR, PLUGIN_ID,
		                0, message, nestedException));
    }

    /**
     * Use this form to pass an existing status through unchanged, for example one with a different
     * severity or code.
     */
    public XMLReaderException(IStatus status) {
        super(status);
    }   

}
