/*
 * Holds the localized strings for the browser launcher: the static initializer calls
 * NLS.initializeMessages, which fills each public static String field from the browserAppResources
 * bundle whose key matches the field name. Callers read the fields directly, in log messages,
 * preference page labels and the clear-history confirmation dialog, so a field renamed without its
 * bundle key gets no text from the bundle.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS is what lets the reflective loader in the static block assign these fields; they
 * must stay public, static and non-final for that assignment to work.
 */
public class BrowserAppNLS extends NLS {

    /**
     * Used as the initial tab title when a browser view is opened through the switcher service,
     * before the page's own title arrives.
     */
    public static String browserApp_DefaultTitle;
    public static String browserApp_PreferencePage_1;
    public static String browserApp_PreferencePage_2;
    public static String browserApp_PreferencePage_3;
    public static String browserApp_PreferencePage_homepage;
    public static String browserApp_PreferencePage_usedefault;
    public static String browserApp_Error_LaunchEmbeddedBrowser;
    public static String browserApp_Error_LaunchExternalBrowser;
    public static String browserApp_Error_ShowNewBrowserWindow;
    /**
     * Logged when SSO cookies cannot be set for a location; one caller passes the target URL as
     * the message argument.
     */
    public static String browserApp_Error_SetCookie;
    public static String browserApp_Error_ActiveWindow;
    public static String browserApp_Error_ActivePage;
    public static String browserApp_Error_ConstructDynamicExtensions;
    public static String browserApp_Error_BrowserUtil_Init;
    public static String browserApp_Error_BrowserLauncher_GoWithExternal;
    public static String browserApp_Error_ExternalBrowser_launch;
    public static String browserApp_Error_WRONGURL;
    public static String browserApp_PreferencePage_historyManagement;
    public static String browserApp_PreferencePage_enableHistory;
    public static String browserApp_PreferencePage_deleteHistoryRecord;
    /**
     * The four ClearHistory strings form one yes/no dialog: title, message and the two button
     * labels.
     */
    public static String browserApp_ConfirmDlg_ClearHistory_Title;
    public static String browserApp_ConfirmDlg_ClearHistory_Message;
    public static String browserApp_ConfirmDlg_ClearHistory_Yes;
    public static String browserApp_ConfirmDlg_ClearHistory_No;

    static {
        // load message values from bundle file
        NLS.initializeMessages("com.ibm.rcp.ui.internal.browser.launcher.browserAppResources", BrowserAppNLS.class); //$NON-NLS-1$
    }
}
