/*
 * Holds localized UI strings as public static fields. NLS.initializeMessages fills them from the
 * message bundle when the class first loads, and each field gets the value of the key with its own
 * name.
 */
package com.ibm.productivity.tools.standalone.personality;

import org.eclipse.osgi.util.NLS;

public class Message extends NLS
{
    private static final String BUNDLE_NAME = "com.ibm.productivity.tools.standalone.personality.message";

    public static String S_EXIT_ACTION;
    public static String S_LAUNCH_ACTION;
    public static String S_RESTART_ACTION;

    public static String S_SYMPHONY_RUNNING;
    public static String S_REGIONAL_CHANGED;
    public static String S_FEATURE_CHANGED;
    public static String S_RESTART_NOTIFY;

    public static String S_COMMA;
    public static String S_DOT;

    static
    {
        NLS.initializeMessages(BUNDLE_NAME, Message.class);
    }
}
