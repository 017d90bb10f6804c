/*
 * Opens a URL in a browser outside the workbench, through one lazily created instance. launch
 * first normalises the URL with checkUrl. On Windows, when Internet Explorer is the registered
 * handler and SSO is supported, it pushes SSO cookies, and it then chooses, in order, a shell
 * launch for that browser, the ".html" program association when the OS name contains "vista", or
 * the registry shell command split into an exec array. Elsewhere it tries SWT's "html" program,
 * then the first of three fixed binaries under /usr/bin.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import com.ibm.rcp.ui.internal.browser.launcher.sso.BrowserSSOUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.swt.program.Program;

/**
 * External browser launcher
 * 
 */
public class ExternalBrowser {

	private static final String CLAZZ_NAME =  ExternalBrowser.class.getName();
	private static final String PKG = ExternalBrowser.class.getPackage().getName();

	private static ExternalBrowser instance = null;

	private ExternalBrowser() {
	}

	
	public static ExternalBrowser getInstance() {
		if (instance == null)
			instance = new ExternalBrowser();
		return instance;
	}
	/** 
	 * launch url in external browser
	 * 
	 * @param url
	 * @throws Exception
	 */
	public void launch(String url) throws Exception {
		boolean result = false;
		String commands = null;
		url = checkUrl(url);
		
		if (isWin32()) {
			String command = null;
			
			//update cookie to cache and ie cookie
			if (isMSIE() && BrowserUtil.isSSOSupported() && BrowserSSOUtil.updateCookieToCache(url)){
				BrowserSSOUtil.setCookies(null, url, true);
			}
			// With Internet Explorer as the handler, "about:blank" is not passed to the shell and
			// falls through to the later paths.
			if (isMSIE() && !"about:blank".equals(url)) { //$NON-NLS-1$
				Program.launch(url);
				return;
			}
			
			if (BrowserUtil.isVista()) {
				Program myWebBrowser = Program.findProgram(".html"); //$NON-NLS-1$
				myWebBrowser.execute(url);
				return;
			}
			String tmp = BrowserUtil.QueryRegShellCommand();
			// Without a registered command the shell opens the url.
			if (tmp == null) {
				Program.launch(url);
				return;
			}
			// Keeps the text before "%1" minus one character, e.g. "C:\b.exe -url %1" becomes
			// "C:\b.exe -url".
			if (tmp.indexOf("%1") != -1) { //$NON-NLS-1$
				command = tmp.substring(0, tmp.indexOf("%1")-1); //$NON-NLS-1$
			} else if (tmp.indexOf("-nohome") != -1) { //$NON-NLS-1$
				command = tmp.substring(0, tmp.indexOf("-nohome")-1); //$NON-NLS-1$
			}
			// This string is used only in the warning logged when exec fails.
			commands = obtainExecParam(command, url);

			try {
				Process localProcess = Runtime.getRuntime().exec(obtainExecArray(command, url));
				localProcess.getErrorStream().close();
				localProcess.getInputStream().close();
				localProcess.getOutputStream().close();
			} catch (Exception ex) {
				BrowserLogging.logp(Level.WARNING, PKG, CLAZZ_NAME, "launch", BrowserAppNLS.browserApp_Error_ExternalBrowser_launch, //$NON-NLS-1$
						new String[] { commands });
			} 

			
		} else {
				String browserPath = null;
				if (!result) {
					// execute reports false when the program cannot start, which moves the search
					// on to the fixed paths.
					Program myWebBrowser = Program.findProgram("html"); //$NON-NLS-1$
					if(myWebBrowser!=null) result = myWebBrowser.execute(url);
				}

				if (!result) {
					// try "htmlview" first, next firefox, then mozilla
					File browserCommand = new File("/usr/bin/htmlview"); //$NON-NLS-1$
					if (!browserCommand.exists()) 
						 browserCommand = new File("/usr/bin/firefox"); //$NON-NLS-1$
					if (!browserCommand.exists()) 
						browserCommand = new File("/usr/bin/mozilla"); //$NON-NLS-1$
					if (!browserCommand.exists()) 
						browserCommand = null;
					if (browserCommand != null && browserCommand.exists()) {
						browserPath = browserCommand.getAbsolutePath();
						commands = browserPath  
						+ " " + url; //$NON-NLS-1$
					}
				}
				// No program ran and no binary was found, so the failure is logged and nothing is
				// launched.
				if (!result  && (commands == null || commands.length() <= 0)) {
					BrowserLogging.logp(Level.WARNING, PKG,
							CLAZZ_NAME, "launch", BrowserAppNLS.browserApp_Error_LaunchExternalBrowser, //$NON-NLS-1$
							new String[] { url });
					return;
				}
				
				if( !result && commands != null ){
					// Path and URL are passed as separate arguments, so spaces in the URL do not
					// split it.
					Runtime.getRuntime().exec(new String[] { browserPath, url });
				}
		}
	}

	private String obtainExecParam(final String command, final String url) {
		String commands = null;
		commands = command + " " + url; //$NON-NLS-1$
		return commands;
	}

	private String[] obtainExecArray(final String command, final String url) {
		// Splits on whitespace and adds the URL last, e.g. "C:\b.exe -url" gives ["C:\b.exe",
		// "-url", url].
		StringTokenizer st = new StringTokenizer(command);
		String[] cmdArray = new String[st.countTokens() + 1];
		for (int i = 0; st.hasMoreTokens(); i++)
			cmdArray[i] = st.nextToken();
		cmdArray[cmdArray.length - 1] = url;
		return cmdArray;
	}

	
	/**
	 * MSIE as default browser
	 * 
	 * @return
	 */
	public static boolean isMSIE() {
		// Only the all-lowercase and all-uppercase spellings are matched, so a mixed-case
		// "IExplore" returns false.
		if (ExternalBrowser.isWin32()) {
			final String osCommand = BrowserUtil.QueryRegShellCommand();
			if (osCommand == null)
				return false;
			if (osCommand.indexOf("iexplore") != -1) //$NON-NLS-1$
				return true;
			if (osCommand.indexOf("IEXPLORE") != -1) //$NON-NLS-1$
				return true;

		}
		return false;
	}

	/**
	 * is win32
	 * 
	 * @return
	 */
	public static boolean isWin32() {
		return System.getProperty("os.name").toLowerCase().indexOf("windows") != -1; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private String checkUrl(String url){
		String butUrl = url;
  		try {
  			butUrl = new URL(url).toString();
		} catch (MalformedURLException e1) {
			if (url.indexOf(':') == -1) {
				butUrl ="http://" + url; //$NON-NLS-1$
			}
			else butUrl = url;
		}
		return butUrl;

	}
}
