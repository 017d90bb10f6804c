/*
 * Loads the LAP invoker's localized message texts into static string fields using the Eclipse NLS
 * mechanism.
 */
package com.ibm.rcp.lapinvoker.internal.messages;

import org.eclipse.osgi.util.NLS;

/**
 * The messages for the LAP invoker.
 */
public class Messages extends NLS {

    /**
     * Base name of the properties resource that NLS reads; each public static String field below
     * is filled from the key with the same name.
     */
    private static final String BUNDLE_NAME = "com.ibm.rcp.lapinvoker.internal.messages.messages";
    public static String fileNotFound;
    public static String fileIOError;
    public static String licenseAccepted;
    public static String licenseNotAccepted;
    public static String platformRestart;
    public static String platformExit;
    public static String updateCompleteFlag;
    public static String invoke;
    public static String removeOldStatus;
    public static String bundleNotFoundError;
    public static String createWrapper;
    public static String createInvoker;
    public static String startWrapper;
    public static String endWrapper;
    public static String readResult;
    public static String deleteInvokerFiles;
    public static String resultValue;
    public static String waitForRead;
    public static String invokeError;
    public static String makeExecutable;

    static {
        // Runs once when the class is first loaded, so every field is populated before any caller
        // reads it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is never instantiated; messages are read only through the static
     * fields.
     */
    private Messages() {
    }
}
