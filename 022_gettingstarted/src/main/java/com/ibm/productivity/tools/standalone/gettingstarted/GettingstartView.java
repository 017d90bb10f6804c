/*
 * Hosts the getting-started page inside an embedded browser view. On creation it registers a part
 * listener and a workbench shutdown listener, stores the current perspective id in the plugin
 * under PAGE_ID, and opens a BrowserContent on the plugin's content location. Closing this view
 * unchecks the Help menu action through Util, and dispose removes both listeners again.
 */
package com.ibm.productivity.tools.standalone.gettingstarted;

import com.ibm.productivity.tools.standalone.gettingstarted.browser.BrowserContent;
import com.ibm.productivity.tools.standalone.gettingstarted.internal.Util;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;
import org.osgi.service.prefs.BackingStoreException;

public class GettingstartView extends ViewPart {
	private BrowserContent _bContent;
	private IPartListener listener;
	private IWorkbenchListener workbenchListener;
	private boolean closed;

	public void createPartControl(Composite comp) {
		// FillLayout lets the single control that BrowserContent creates, either the browser or an
		// error label, fill the whole view.
		comp.setLayout(new FillLayout());

		hookListeners();

		// GettingStartedAction compares open perspectives against this stored id to decide whether
		// its menu item is checked.
		getDefault().setProperty(GettingstartPlugin.PAGE_ID, getSite().getPage().getPerspective().getId());
		_bContent = new BrowserContent(comp, getContentURL());
		// Until open runs the browser is null, and it stays null if creation fails, so getControl
		// can return null.
		_bContent.open();
	}

	private void hookListeners() {
		listener = new IPartListener() {
			public void partActivated(IWorkbenchPart part) {
			}

			public void partBroughtToTop(IWorkbenchPart part) {
			}

			public void partClosed(IWorkbenchPart part) {
				handlePartClosed(part);
			}

			public void partDeactivated(IWorkbenchPart part) {
			}

			public void partOpened(IWorkbenchPart part) {
			}
		};
		// The listener is added to the whole page, so it hears every part that closes there;
		// handlePartClosed keeps only closes of this view type.
		getSite().getPage().addPartListener(listener);

		workbenchListener = new IWorkbenchListener() {
			public void postShutdown(IWorkbench workbench) {
			}

			// Returning true never vetoes shutdown; the method only records that the workbench is
			// closing.
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				closed = true;
				return true;
			}
		};
		getSite().getPage().getWorkbenchWindow().getWorkbench().addWorkbenchListener(workbenchListener);
	}

	private String getContentURL() {
		return getDefault().getContentLocation();
	}

	private GettingstartPlugin getDefault() {
		return GettingstartPlugin.getDefault();
	}

	private void handlePartClosed(IWorkbenchPart part) {
		if (part instanceof GettingstartView) {
			Util.setActionCheck(getSite().getWorkbenchWindow(), false);
		}
	}

	private void handlePageStartup() {
		IEclipsePreferences prefs = null;
		IEclipsePreferences rootNode = Platform.getPreferencesService().getRootNode();

		IEclipsePreferences mssinstanceNode = (IEclipsePreferences) rootNode.node("instance");

		String gettingStartedId = getDefault().getProperty(GettingstartPlugin.PAGE_ID);

		prefs = (IEclipsePreferences) mssinstanceNode.node("com.ibm.rcp.jfaceex");
		String overrideAutoStart = prefs.get("overrideAutoStart", ""); //$NON-NLS-1$ //$NON-NLS-2$

		boolean changePreference = true;
		if (overrideAutoStart != null && overrideAutoStart.length() > 0) {
			if (overrideAutoStart.indexOf(gettingStartedId) != -1) {
				changePreference = false;
			} else {
				overrideAutoStart = overrideAutoStart.concat(";" + gettingStartedId);
			}
		} else {
			overrideAutoStart = gettingStartedId;
		}

		if (closed) {
			overrideAutoStart = overrideAutoStart.replaceFirst(gettingStartedId + "[;]?", ""); //$NON-NLS-1$ //$NON-NLS-2$
			changePreference = true;
		}

		if (changePreference) {
			prefs.put("overrideAutoStart", overrideAutoStart); //$NON-NLS-1$

			try {
				prefs.flush();
				prefs.sync();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}
	}

	public void dispose() {
		super.dispose();
		// Both listeners are kept in fields so that the same instances can be removed here;
		// otherwise they would stay registered after this view is gone.
		getSite().getPage().removePartListener(listener);
		getSite().getPage().getWorkbenchWindow().getWorkbench().removeWorkbenchListener(workbenchListener);
	}

	public void setFocus() {
		// The browser control is null when the WebBrowser could not be created and an error label
		// was shown instead.
		if (_bContent.getControl() != null) {
			_bContent.getControl().setFocus();
		}
	}
}
