/*
 * Resolves a file's extension to a registered native application, records launch data for it and
 * asks the switcher service to show a native-app view for it. run picks the app through
 * ApplicationSelector and then builds a launch key. When isSdi is true, the key gets a
 * millisecond-time suffix so every launch gets its own view. Otherwise the plain app key is
 * reused, and an already open view has the file relaunched into it. The launch data is stored in
 * NativeAppConfigFactory under the launch key, which is also the view's secondary id, before the
 * view is shown.
 */
package com.ibm.rcp.internal.applauncher.common;

import com.ibm.rcp.applauncher.plugin.NativeWindowServicePlugin;
import com.ibm.rcp.internal.applauncher.NativeAppBean;
import com.ibm.rcp.internal.applauncher.NativeWindowComposite;
import com.ibm.rcp.internal.applauncher.messages.Messages;
import com.ibm.rcp.jface.launcher.SwitcherGroupInfo;
import com.ibm.rcp.jface.launcher.SwitcherParam;
import com.ibm.rcp.jface.launcher.SwitcherService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class TPAppLauncherImpl {

	private Logger _logger = Logger
			.getLogger("com.ibm.rcp.applauncher.gtk.linux.x86");

	private final static String _packageName = (TPAppLauncherImpl.class)
			.getPackage().getName();

	private final static String _clazzName = (TPAppLauncherImpl.class)
			.getName();

	private static TPAppLauncherImpl instance;

	public final static int STYLE_DEFAULT = 0;

	private TPAppLauncherImpl() {

	}

	public boolean run(String strFile, int style, Map data,
            IWorkbenchWindow window) throws Exception {
		// Uses sash mode 0.
		return this.run(strFile, style, data, window, 0);
    }

	public boolean run(String strFile, int style, Map data,
	        IWorkbenchWindow window, int sashMode) throws Exception {
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(_clazzName, "run", new Object[] { strFile,
					Integer.toString(style), data, window,
					Integer.toString(sashMode) });

		strFile = checkUrl(strFile);
		String file_extn = "";
		String appToLaunch = "";
		if (strFile.length() >= 1) {
			// The last dot of the whole path is used, e.g. "/tmp/report.odt" gives "odt". A path
			// with no dot, or an empty path, leaves appToLaunch empty.
			int index = strFile.lastIndexOf(".");
			if (index != -1) {
				file_extn = strFile.substring(index + 1);
				appToLaunch = ApplicationSelector.selectApp(file_extn);
				_logger.logp(
						Level.FINER,
						new StringBuffer(_packageName).append(
								".").append(_clazzName).toString(), "run",
						new StringBuffer("Application found: ").append(
								appToLaunch).toString());
			}
		}

		// selectApp returns null when nothing matches, so both null and empty mean no app.
		if (appToLaunch == null || appToLaunch.equals("")) {
			_logger
					.logp(Level.FINER, _clazzName, "run",
							"No matching application found. Returning False.");
			return false;
		}
		/*** Retrieve app to be launched *****/

		NativeAppBean launchingApp = (NativeAppBean) NativeWindowServicePlugin
				.getDefault().getNativeAppMap().get(appToLaunch);
		boolean isSDI = true;
		if (!launchingApp.isSdi()) {
			isSDI = false;
		}

		String launchingApp_key = appToLaunch;

		// Find if file being opened has any opened instances.
		// If no instances are present always open new tab
		// If one instance is present use isSDI property to determine
		// the UI to be used.
		if (isSDI) {
			// Allow multiple instances of native app.
			String uID = Long.toString(System.currentTimeMillis());
			// For example, app key "viewer" launched at time 12345 gets the key "viewer_12345",
			// which also becomes the view's secondary id.
			launchingApp_key = appToLaunch + "_" + uID;
			// Data passed in by the caller is stored as given; only the generated map carries the
			// file location and uID.
			if (data == null) {
				data = new HashMap();
				data.put("file_location", strFile);
				data.put("uID", uID);
			}
			NativeAppConfigFactory.setNativeAppConfigMap(launchingApp_key, data);
		} else {
			if (window == null) {
				window = getWindow();
			}
			IWorkbenchPage[] openPages = window != null ? window.getPages()
					: null;
			if (openPages != null) {
				boolean viewAlreadyOpened = false;
				IViewReference viewRef = null;
				// Searches every page for a NativeView with this secondary id. Only a reference
				// whose getView(true) returns a view counts as open.
				for (int i = 0; i < openPages.length; i++) {
					if (openPages[i] != null) {
						viewRef = openPages[i].findViewReference(
								"com.ibm.rcp.applauncher.view.NativeView",
								launchingApp_key);
						if (viewRef != null) {
							if (viewRef.getView(true) != null) {
								viewAlreadyOpened = true;
								break;
							}
						}
					}
				}

				// If the view is already open , re-launch the native app
				// else open tab
				if (viewAlreadyOpened) {
					// An open view means the file is relaunched through a new
					// NativeWindowComposite instead of opening another tab.
					NativeWindowComposite comp = new NativeWindowComposite(
							launchingApp);
					comp.launchNativeApp(strFile);
				} else {
					if (data == null) {
						data = new HashMap();
						data.put("file_location", strFile);
					}
					// If launch data is already registered under this key, the app is relaunched.
					// Otherwise the data is stored so the view shown below can read it.
					if (NativeAppConfigFactory.getNativeAppConfigMap(launchingApp_key) != null) {
						NativeWindowComposite comp = new NativeWindowComposite(
								launchingApp);
						comp.launchNativeApp(strFile);
					} else {
						NativeAppConfigFactory.setNativeAppConfigMap(launchingApp_key, data);
					}
				}
			} else {
				if (data == null) {
					data = new HashMap();
					data.put("file_location", strFile);
				}
				NativeAppConfigFactory.setNativeAppConfigMap(launchingApp_key, data);
			}
		}

		try {
		    // The window is looked up again because the SDI branch never did. With no window, the
		    // launch fails with CWPNL3014E.
		    if (window == null) {
		        window = getWindow();
		    }
			if(window == null){
				_logger.logp(
						Level.FINER,
						new StringBuffer( _packageName ).append(
						".").append( _clazzName ).toString(),"run", "Workbench maynot be open yet." );
				throw new Exception(Messages.CWPNL3014E);
			}
            SwitcherService switcherService = NativeWindowServicePlugin
                    .getDefault().getSwitcherService();
            // When there is no switcher service, nothing is shown, yet run still returns true.
            if (switcherService != null) {
                SwitcherParam param = new SwitcherParam(window);
                SwitcherGroupInfo groupInfo = new SwitcherGroupInfo();
                groupInfo.setGroupStyle(2);
                param.setGroupInfo(groupInfo);
                String viewId = "com.ibm.rcp.applauncher.view.NativeView";
                param.setViewId(viewId);
                param.setSecondaryId(launchingApp_key);
                param.setInput(new HashMap());
                String appTitle = launchingApp.getTitle();
                // Non-SDI views carry the app title only. SDI views add the file name, e.g.
                // "Viewer - report.odt".
                if (!launchingApp.isSdi()) {
                    param.setTitle(appTitle);
                } else {
                    File file = new File(strFile);
                    param.setTitle(appTitle + " - " + file.getName());
                }
                param.setMode(sashMode);
                final String perspectiveId = "com.ibm.rcp.applauncher.view.PerspectiveFactory";
				param.setPerspectiveId(perspectiveId);
				switcherService.show(param);
            }
		} catch (PartInitException e) {
			// Workbench failures are wrapped in a plain Exception, so callers handle a single
			// type.
			throw new Exception(e);
		} catch (WorkbenchException e) {
			throw new Exception(e);
		}

		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(_clazzName, "run");
		return true;
	}

	/**
	 * Prefers the first workbench window whose shell data carries the platform personality id.
	 * When none does, it falls back to the active workbench window, which can be null.
	 */
	private static IWorkbenchWindow getWindow(){
	    IWorkbenchWindow window = null;
		Shell activeShell = null;
		IWorkbenchWindow[] wbWindows = PlatformUI.getWorkbench().getWorkbenchWindows();

		for (int i = 0; i < wbWindows.length; i++) {
			window = wbWindows[i];
			Shell shell = window.getShell();
			if("com.ibm.rcp.platform.personality".equals(shell.getData("com.ibm.rcp.platform.PersonalityId"))){
				activeShell = shell;
				break;
			}
		}

		if(activeShell == null){
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		return window;
	}

	/**
	 * Turns null into an empty string so the length and lastIndexOf calls in run never see null.
	 */
	private String checkUrl(String url) {
		if (url == null || url.length() == 0) {
			url = "";
		}
		return url;
	}

	/**
	 * Creates the shared instance on first use and returns it afterwards.
	 */
	public static TPAppLauncherImpl getInstance() {
		if (instance == null)
			instance = new TPAppLauncherImpl();
		return instance;
	}

    /**
     * Lets package callers choose the sash mode. Failures are logged with the exception's
     * localized message and turned into false.
     */
    boolean launchDefault(String strFile, IWorkbenchWindow window, int sashMode) {
        try {
            return run(strFile,
                    TPAppLauncherImpl.STYLE_DEFAULT, null, window, sashMode);
        } catch (Exception e) {
        	_logger.logp(
        			Level.SEVERE,
        					new StringBuffer( _packageName ).append(
        					".").append( _clazzName ).toString(),
        					"launchDefault",
        					e.getLocalizedMessage(),
                            e);
        	return false;
        }
    }

}
