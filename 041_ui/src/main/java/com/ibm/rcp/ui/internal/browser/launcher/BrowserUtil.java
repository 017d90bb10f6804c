/*
 * Static helper for the browser launcher plug-in, holding no instances. The static initializer
 * loads the native library on Windows and then resolves the tab icon URL from the plug-in bundle.
 * Preference readers use either the default-scope node alone or an instance-then-default scope
 * chain. init() copies default-scope policy flags into static fields, and the is* accessors return
 * them, so init() must run before those accessors mean anything. setExternalCookie runs a helper
 * executable when the OS name contains "vista" and it is found, and otherwise calls the native
 * SetCookie.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.Preferences;

/**
 * Browser Util
 * 
 */
public class BrowserUtil {

	private static final String PLUGIN_ID = "com.ibm.rcp.ui.browser.launcher"; //$NON-NLS-1$
	private static final String _packageName = BrowserUtil.class.getPackage().getName();
	private static final  String _clazzName = BrowserUtil.class.getName();
	/**
	 * These policy flags stay false until init() runs.
	 */
	private static boolean bShowPreference = false;
	private static boolean bShowHomePage = false;
	private static boolean bSupportSSO = false;
	private static boolean bContributeBookmark = false;
	private static boolean bContributeURLHandler = false;
	private static final String account_bundle = "com.ibm.rcp.accounts"; //$NON-NLS-1$
	private static final String httpclient_bundle = "org.apache.commons.httpclient"; //$NON-NLS-1$
	private static final String browser_launcher_bundle = "com.ibm.rcp.ui.browser.launcher"; //$NON-NLS-1$

	/**
	 * Stays null when the static initializer fails, and getTabImage then returns null.
	 */
	private static URL _tabURL = null;

	/* 
	 * On Vista, in protected mode, a lowIntegrityProcess is launched to enable 
	 * #setExternalCookie(String, String) capabilities. 
	 * 
	 * This variable is instantiated only once.
	 */
	private static File lowIntegrityProcessFile = null;
	
	static {
		// The library loads before the URL is resolved, so an UnsatisfiedLinkError skips the icon
		// lookup too; every failure is only logged, and the class still loads.
		try {
			// The match ignores case, so "Windows 7" becomes "windows 7" and matches.
			final boolean bWin32 = System.getProperty("os.name").toLowerCase().indexOf("windows")!= -1 ? true : false; //$NON-NLS-1$ //$NON-NLS-2$
			if (bWin32)
				System.loadLibrary("os/win32/x86/browserlauncher"); //$NON-NLS-1$
			
			// If the bundle is not installed, getBundle returns null and the resulting exception
			// is caught below; the resolved root entry ends in "/", so appending "icons/" forms a
			// path inside the bundle.
			String entryUrl  = FileLocator.resolve(Platform.getBundle(PLUGIN_ID).getEntry("/")).toExternalForm(); //$NON-NLS-1$
			_tabURL = new URL(entryUrl + "icons/"+ "webbrowser_s.png"); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (Exception e) {
			BrowserLogging.logp(Level.SEVERE, _packageName,
					_clazzName, "<init>", BrowserAppNLS.browserApp_Error_BrowserUtil_Init, e); //$NON-NLS-1$
		} catch (final Throwable e) {
			BrowserLogging.logp(Level.SEVERE, _packageName,
					_clazzName, "<init>", BrowserAppNLS.browserApp_Error_BrowserUtil_Init, e); //$NON-NLS-1$
		}

	}
	
	/**
	 * Reads only administrator defaults, so a value the user changed in instance scope is not seen
	 * here.
	 */
	public static String get(String key, String defaultvalue) {
		final Preferences pref = getDefaultPref();
		if (pref == null) {
			return defaultvalue;
		}
		return pref.get(key, defaultvalue);
	}

	public static boolean getBoolean(String key, boolean defaultvalue) {
		final Preferences pref = getDefaultPref();
		if (pref == null) {
			return defaultvalue;
		}
		return pref.getBoolean(key, defaultvalue);
	}
	
	/**
	 * The "default" root node is the default scope, so get and getBoolean see preset values only.
	 */
	private static Preferences getDefaultPref() {
		final Preferences pref = Platform.getPreferencesService().getRootNode().node(
				"default").node(PLUGIN_ID); //$NON-NLS-1$
		return pref;
	}

	/**
	 * The "instance" node holds values the user has stored.
	 */
	public static Preferences getInstancePref() {
		final Preferences pref = Platform.getPreferencesService().getRootNode().node(
				"instance").node(PLUGIN_ID); //$NON-NLS-1$
		return pref;
	}

	/**
	 * Instance scope is searched first, then default; if neither has a value, the admin home page
	 * is used, and that falls back to "about:blank".
	 */
	public static String getHomePage() {
		final IPreferencesService pService = Platform.getPreferencesService();
		final IScopeContext[] scopes = { new InstanceScope(), new DefaultScope() };
		return pService.getString(PLUGIN_ID, "USER_DEFINED_HOME_PAGE",  //$NON-NLS-1$
				getAdminInitialUrl(), scopes);
	}
	/**
	* Get which browser Eclipse embedded or local
	*/
	public static boolean getWhichBrowser() {
		// When unset in both scopes, true is returned, meaning the embedded browser.
		return  Platform.getPreferencesService().getBoolean(PLUGIN_ID, "USE_EMBEDDED_BROWSER", true , //$NON-NLS-1$
				new IScopeContext[]{new InstanceScope(), new DefaultScope()});
	}

	public static String getEnableHistory() {
		final IPreferencesService pService = Platform.getPreferencesService();
		final IScopeContext[] scopes = { new InstanceScope(), new DefaultScope() };
		// The boolean is returned as the text "true" or "false".
		return String.valueOf(pService.getBoolean(PLUGIN_ID, "ENABLE_HISTORY", true, scopes)); //$NON-NLS-1$
	}
	
	public static int getPersistingHistoryDays() {
			// Only instance scope is read, so a default-scope value is ignored; 30 is returned
			// when the key is absent.
			return getInstancePref().getInt("PERSISTING_HISTORY_DAYS", 30);
	}
	
	
	public static void init() {
		bShowPreference = BrowserUtil.getBoolean("showPreferencePage", true); //$NON-NLS-1$
		// Unless set separately, the home page flag follows showPreferencePage, so hiding the
		// preference page also hides the home page option.
		bShowHomePage = BrowserUtil.getBoolean("allowUserDefinedHomePage", //$NON-NLS-1$
				bShowPreference);
		bSupportSSO = BrowserUtil.getBoolean("enableBrowserSSO", true); //$NON-NLS-1$
		bContributeBookmark = BrowserUtil.getBoolean(
				"showBrowserFavorites",  //$NON-NLS-1$
				false);
		bContributeURLHandler = BrowserUtil.getBoolean("useBrowserURLLauncher",  //$NON-NLS-1$
				false);
	}

	public static String getAdminInitialUrl() {
		return BrowserUtil.get("adminHomePage", "about:blank"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public static boolean isShowPreference() {
		return bShowPreference;
	}
	public static boolean isHomePageAllowed() {
		return bShowHomePage;
	}
	public static boolean isBookMarkContributed() {
		return bContributeBookmark;
	}
	public static boolean isSSOSupported() {
		// While the flag is true, both bundles are checked on every call; once false it stays
		// false until init() runs again.
		if (bSupportSSO) {
			bSupportSSO = (null != Platform.getBundle(account_bundle))
					&& (null != Platform.getBundle(httpclient_bundle));
			if (bSupportSSO) {
				bSupportSSO = true;
			} else {
				bSupportSSO = false;
			}
		}
		return bSupportSSO;
	}
	public static boolean isURLHandlerOverridden() {
		return bContributeURLHandler;
	}

	public static Image getTabImage() {
		try {
			// A new image is requested from the JFace resource manager on each call.
			return (_tabURL == null) ? null : JFaceResources.getResources()
					.createImage(
							ImageDescriptor.createFromURL(_tabURL));
		} catch (DeviceResourceException ex) {
			String packageName = _packageName;
			String clzName = _clazzName;
			BrowserLogging.logp(Level.SEVERE, packageName,
					clzName, "getTabImage", ex.getMessage()); //$NON-NLS-1$
			return null;
		}
	}
	/**
	 * Returns the workbench window of the platform personality, or the active
	 * workbench window if there is none.
	 */
	public static IWorkbenchWindow getWindow(){
		// The first window whose shell carries the personality data wins; otherwise the active
		// window is used, which may be null.
		IWorkbenchWindow win = null;
		IWorkbenchWindow[] iwbWins = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < iwbWins.length; i++){
			IWorkbenchWindow w = iwbWins[i];
			if ("com.ibm.rcp.platform.personality".equals(w.getShell().getData("com.ibm.rcp.platform.PersonalityId"))){ //$NON-NLS-1$ //$NON-NLS-2$
				win = w;
				break;
			}
		}
		
		if (null == win) {
			win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		return win;
	}
	
	/**
	 * @param url the base or host url of the website, in the format of a
	 *            standard URL i.e.: http://www.w3x.org
	 * @param cookie in the format of name[space]=[space]value[;space][space]Domain[space]=[space]value
	 * @return
	 */
	public static boolean setExternalCookie(final String url, final String cookie) {
		// A null argument returns false before either cookie path is tried.
		if (null == url || null == cookie)
			return false;

		if (isVista()) {
			@SuppressWarnings("nls")
			String rcpProcess = null;
			// The helper is looked up only while the file is still null, so a failed lookup is
			// retried on the next call.
			if (null == lowIntegrityProcessFile) {
				Bundle bundle = Platform.getBundle(browser_launcher_bundle);
				if (null != bundle) {
					IPath path = new Path("/os/win32/x86/lowIntegrityProcess.exe"); //$NON-NLS-1$
					URL url2 = FileLocator.find(bundle, path, null);

					try {
						URL url3 = FileLocator.toFileURL(url2);
						// Building a URI from protocol and path escapes characters such as spaces,
						// which new File(URI) needs.
						URI uri = new URI(url3.getProtocol(), url3.getPath(), null);
						if (null != uri) {
							lowIntegrityProcessFile = new File(uri);
						}
					} catch (IOException e) {
						BrowserLogging.logp(Level.FINEST, _packageName,
								_clazzName, "setExternalCookie", "", e); //$NON-NLS-1$ //$NON-NLS-2$
					} catch (URISyntaxException e) {
						BrowserLogging.logp(Level.FINEST, _packageName,
								_clazzName, "setExternalCookie", "", e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}

			if (null != lowIntegrityProcessFile && lowIntegrityProcessFile.isFile() && lowIntegrityProcessFile.exists()) {
				rcpProcess = lowIntegrityProcessFile.getAbsolutePath();
			}

			if (rcpProcess != null) {
				@SuppressWarnings("nls")
				final String parameter[] = new String[4];
				parameter[0] = rcpProcess;
				parameter[1] = "/low"; //$NON-NLS-1$
				// Quoting keeps each value as one argument, e.g. a cookie "a = b; Domain = x"
				// reaches the helper whole despite its spaces.
				parameter[2] = "\"" + url + "\""; 	 //$NON-NLS-1$ //$NON-NLS-2$
				parameter[3] = "\"" + cookie + "\""; //$NON-NLS-1$ //$NON-NLS-2$
				try {
					Process pro = Runtime.getRuntime().exec(parameter);
					// The streams are closed unread, and true only means the process started, not
					// that the cookie was stored.
					pro.getErrorStream().close();
					pro.getInputStream().close();
					pro.getOutputStream().close();
					return true;
				} catch (Exception ex) {
					// A launch failure returns false without falling back to SetCookie.
					return false;
				}
			}
		}
		// Reached when the OS name lacks "vista" or no helper file exists; the native call needs
		// the library loaded in the static initializer.
		return SetCookie(url,cookie);
	}

	public static boolean isVista(){
		String osVer = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
		if (osVer.indexOf("vista") >= 0) { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}

	public static boolean isCarbon() {
		if ("carbon".equalsIgnoreCase(SWT.getPlatform())) {//$NON-NLS-1$
			return true;
		} else {
			return false;
		}

	}

	
	

	/**
	 * The natives are bound to the library loaded in the static initializer, which is attempted
	 * only on Windows.
	 */
	static final native boolean SetCookie(String url, String cookie);
	/**
	 * @return either null or the text of the shell command registry entry for
	 *         handlers of HTML files
	 */
	static final native String QueryRegShellCommand();

	/**
	 * @param extension  file extension that maches HTML files
	 * @return
	 */
	static final native String QueryRegLocalMachineKey(String extension);

}
