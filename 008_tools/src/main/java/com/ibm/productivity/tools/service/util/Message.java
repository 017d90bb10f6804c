/*
 * Holds localized message strings as public static fields, which NLS fills from the messages
 * bundle when the class loads.
 */
package com.ibm.productivity.tools.service.util;

import org.eclipse.osgi.util.NLS;

/**
 * NLS Messages Class used in this plug-in
 */
public class Message extends NLS {
    //String Bundles
    private static final String BUNDLE_NAME = "com.ibm.productivity.tools.service.util.messages"; //$NON-NLS-1$

    public static String ERROR_REGSERVICE;

    public static String ERROR_GETPROVIDER;

    public static String ERROR_GETADVISOR;

    public static String INFO_INITIALIZEEDITORS;

    public static String ERROR_UNSUPPORTEDTYPE;

    public static String ERROR_ILLEGALEDITOR;

    public static String ERROR_OPENPERSPECTIVE;

    public static String ERROR_RESTOREFAIL;

    // Initialize Resource Bundle
    static {
        // This runs in the static initializer, so the fields are set before any code reads them;
        // NLS matches each field to the bundle key of the same name.
        NLS.initializeMessages(BUNDLE_NAME, Message.class);
    }
}
