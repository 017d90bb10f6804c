/*
 * Implements an SWT drag-and-drop transfer that registers four URL and URI-list format names and
 * moves payloads as byte arrays through ByteArrayTransfer. Incoming native data is decoded by the
 * superclass, and any failure is logged and turned into null. Outgoing Strings are sent as their
 * bytes when the target format is one of the four. Each conversion is traced through a lazily
 * built logger that all instances share.
 */
package com.ibm.rcp.feedreader.eclipse.ui.dnd.linux;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Custom transfer type to import URLs.
 */
public class LinuxURLTransferType extends ByteArrayTransfer {

	private static final String CLASS_NAME;

	private static LoggingHelper _loggingHelper;

    static {
    	CLASS_NAME = LinuxURLTransferType.class.getName();
    	_loggingHelper = null;
    }

    private static final String URI_LIST = "text/uri-list"; //$NON-NLS-1$
    /**
     * registerType maps a format name to the platform's numeric ID. These fields must stay above
     * the arrays below, since static fields initialize in textual order and the arrays read these
     * IDs.
     */
    private static final int URI_LIST_ID = registerType(URI_LIST);

    private static final String URL_1 = "UniformResourceLocator"; //$NON-NLS-1$
    private static final int URL_ID_1 = registerType(URL_1);

    private static final String URL_2 = "text/url"; //$NON-NLS-1$
    private static final int URL_ID_2 = registerType(URL_2);

    private static final String URL = "UNIFORMRESOURCELOCATOR"; //$NON-NLS-1$
    private static final int URL_ID = registerType(URL);

    /**
     * Keep the same order as _supportedTypes, because Transfer pairs each ID with the name at the
     * same index.
     */
    private static int[] _supportedTypeIds = new int[] {
        URI_LIST_ID,
        URL_ID,
        URL_ID_1,
        URL_ID_2
    };

    private static String[] _supportedTypes = new String[] {
        URI_LIST,
        URL,
        URL_1,
        URL_2
    };

    /**
     * Returns the instance of the logging helper
     *
     * @return the instance of the logging helper
     */
    private LoggingHelper getLogger() {
        // The logger is built on first use and then shared by every instance through the static
        // field.
        if (_loggingHelper == null) {
            _loggingHelper = new LoggingHelper(LinuxURLTransferType.class.getPackage().getName());
        }
        return _loggingHelper;
    }

    @Override
    protected int[] getTypeIds() {
        return _supportedTypeIds;
    }

    @Override
    protected String[] getTypeNames() {
        return _supportedTypes;
    }

    @Override
    public Object nativeToJava(final TransferData transferData) {
    	try {
            getLogger().logTraceEnter(CLASS_NAME, "nativeToJava"); //$NON-NLS-1$
    		// ByteArrayTransfer returns the raw bytes, or null when the data is not of a supported
    		// type.
    		return super.nativeToJava(transferData);
    	} catch (Exception e) {
    		getLogger().printStackTrace(CLASS_NAME, "nativeToJava", e); //$NON-NLS-1$
        	// Callers get the same null result on failure as they do for unsupported data.
        	return null;
    	} finally {
    		getLogger().logTraceExit(CLASS_NAME, "nativeToJava"); //$NON-NLS-1$
    	}
    }

    @Override
    protected void javaToNative(final Object object, final TransferData transferData) {
        byte[] temp = null;
        String objectString = new String();
        try {
            getLogger().logTraceEnter(CLASS_NAME, "javaToNative"); //$NON-NLS-1$

            if (isSupportedType(transferData) && object instanceof String) {
                /*
                 * Strings of a supported type are passed on as their bytes
                 */
                objectString = (String) object;
                // Encoded with the platform default charset.
                temp = objectString.getBytes();
                super.javaToNative(temp, transferData);
                return;
            }

            // Objects other than Strings go to the superclass unchanged.
            super.javaToNative(object, transferData);
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the drag operation continues.
            getLogger().printStackTrace(CLASS_NAME, "javaToNative", e); //$NON-NLS-1$
        } finally {
            getLogger().logTraceExit(CLASS_NAME, "javaToNative"); //$NON-NLS-1$
        }
    }

}
