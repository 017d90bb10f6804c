/*
 * Answers the browser engine's requests to open new windows, and starts the engine once from a
 * hidden shell. openWindow finds the requesting Browser from the parent chrome pointer. It then
 * either asks that Browser's OpenWindowListeners for a new browser or, when the 0x80000000 flag is
 * set, builds its own dialog shell and browser and loads the requested URI. If the result is
 * allowed, it passes the new browser's chrome back through aNewWindow. initSWTService creates a
 * Browser in a hidden shell and disposes the shell later on the UI thread.
 */
package org.eclipse.swt.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.mozilla.XPCOM;
import org.eclipse.swt.internal.mozilla.nsIBaseWindow;
import org.eclipse.swt.internal.mozilla.nsIURI;
import org.eclipse.swt.internal.mozilla.nsIWebBrowser;
import org.eclipse.swt.internal.mozilla.nsIWebBrowserChrome;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SWTBrowserInitializer {

	private static Shell hiddenShell = null;

	public static int openWindow (int aParent, int aChromeFlags, int aCenterScreen, int aURI, int aAllowWindowControl, int aNewWindow) {
		/* Without a parent, a new window is only allowed when the 0x80000000 chrome flag is set. */
		if (aParent == 0 && (aChromeFlags & 0x80000000) == 0) return 0x80004001;

		Browser parent = null;
		// Finds the owning Browser by going from the chrome to nsIWebBrowser, then to
		// nsIBaseWindow, then to its parent native window, and finally through
		// Mozilla.findBrowser; each failed call or null result goes to Mozilla.error, and each
		// interface obtained here is released once the next one is in hand.
		if (aParent != 0) {
			nsIWebBrowserChrome webBrowserChrome = new nsIWebBrowserChrome (aParent);
			int[] result = new int[1];
			int rc = webBrowserChrome.GetWebBrowser (result);
			if (rc != XPCOM.NS_OK)
				Mozilla.error(rc);
			if (result[0] == 0)
				Mozilla.error (XPCOM.NS_ERROR_NO_INTERFACE);
			nsIWebBrowser webBrowser = new nsIWebBrowser (result[0]);
			rc = webBrowser.QueryInterface (nsIBaseWindow.NS_IBASEWINDOW_IID, result);
			if (rc != XPCOM.NS_OK)
				Mozilla.error(rc);
			if (result[0] == 0)
				Mozilla.error (XPCOM.NS_ERROR_NO_INTERFACE);
			webBrowser.Release ();
			nsIBaseWindow baseWindow = new nsIBaseWindow (result[0]);
			// Cleared so that a call which leaves the slot untouched reads as a null result rather
			// than the previous interface pointer.
			result[0] = 0;
			rc = baseWindow.GetParentNativeWindow (result);
			if (rc != XPCOM.NS_OK)
				Mozilla.error(rc);
			if (result[0] == 0)
				Mozilla.error (XPCOM.NS_ERROR_NO_INTERFACE);
			baseWindow.Release ();
			int parentHandle = result[0];
			parent =  Mozilla.findBrowser (parentHandle);
		}
		boolean allow = true;

		Browser newBrowser = null;
		// Only reached with a nonzero aParent, because the early return refuses a zero parent
		// without this flag.
		if ((aChromeFlags & 0x80000000) == 0) {
			WindowEvent event = new WindowEvent (parent);
			event.display = parent.getDisplay ();
			event.widget = parent;
			event.required = true;	// only allow new browser to be created if it can be returned
			// All listeners share one event and run in array order, so the last one to set
			// event.browser decides which browser is used.
			for (int i = 0; i < parent.webBrowser.openWindowListeners.length; i++)
				parent.webBrowser.openWindowListeners[i].open (event);
			newBrowser = event.browser;
			allow = newBrowser != null && !newBrowser.isDisposed ();
			if (allow) {
				/*
				* For Motif and GTK a new browser can only be used if it has the
				* MOZILLA style bit set.
				*/
				String platform = "gtk";
				// With platform fixed to gtk, the new browser is allowed only if its style has
				// SWT.MOZILLA set.
				allow = platform.equals("gtk") || platform.equals("motif") ? (newBrowser.getStyle() & SWT.MOZILLA) != 0 : true;
			}
		} else {
			int style = SWT.DIALOG_TRIM;
			if ((aChromeFlags & 0x20000000) != 0) {
				style |= SWT.APPLICATION_MODAL;
			}
			// A parentless request gets a top-level shell, otherwise a child of the parent's
			// shell; the new browser keeps only the parent's MOZILLA style bit.
			Shell shell = parent == null ? new Shell (style) : new Shell (parent.getShell (), style);
			shell.setLayout (new FillLayout ());
			newBrowser = new Browser (shell, parent == null ? SWT.MOZILLA : parent.getStyle () & SWT.MOZILLA);
			newBrowser.addVisibilityWindowListener (new VisibilityWindowListener () {
				public void hide (WindowEvent event) {
				}
				public void show (WindowEvent event) {
					// The shell opens only when the browser fires show; computeSize adds the trim,
					// so a requested 800x600 becomes that client area plus the dialog decorations.
					if (event.location != null) shell.setLocation (event.location);
					if (event.size != null) {
						Point size = event.size;
						shell.setSize (shell.computeSize (size.x, size.y));
					}
					shell.open ();					
				}
			});
			newBrowser.addCloseWindowListener (new CloseWindowListener () {
				public void close (WindowEvent event) {
					shell.close ();
				}
			});
			if (aURI != 0) {
				nsIURI uri = new nsIURI (aURI);
				int aSpec = XPCOM.nsEmbedCString_new ();
				// The spec bytes are decoded with the platform default charset; an empty spec
				// loads nothing, and the string is deleted whatever GetSpec returned.
				if (uri.GetSpec (aSpec) == XPCOM.NS_OK) {
					int length = XPCOM.nsEmbedCString_Length (aSpec);
					if (length > 0) {
						int buffer = XPCOM.nsEmbedCString_get (aSpec);
						byte[] dest = new byte[length];
						XPCOM.memmove (dest, buffer, length);
						newBrowser.setUrl (new String(dest));
					}
				}
				XPCOM.nsEmbedCString_delete (aSpec);
			}
		}

		if (allow) {
			Mozilla mozilla = (Mozilla)newBrowser.webBrowser;
			mozilla.isChild = true;

			/* use the new webBrowserChrome for the window that may have been created */
			int aWebBrowserChrome = mozilla.webBrowserChrome.getAddress ();
			nsIWebBrowserChrome webBrowserChrome = new nsIWebBrowserChrome (aWebBrowserChrome);

			/* pass the requested chrome flags on to the new nsIWebBrowserChrome */
			webBrowserChrome.SetChromeFlags (aChromeFlags);
			// The caller receives the pointer through aNewWindow, so a reference is added before
			// it is written there.
			webBrowserChrome.AddRef ();
			XPCOM.memmove (aNewWindow, new int[] {aWebBrowserChrome}, C.PTR_SIZEOF);
		} else {
			if (aAllowWindowControl != 0) {
				// On refusal, 1 is written through aAllowWindowControl whenever that pointer is
				// nonzero.
				C.memmove (aAllowWindowControl, new int[] {1}, 4);
			}
		}

		// A refusal returns the same code as the early exit for a parentless request.
		return allow ? XPCOM.NS_OK : 0x80004001;
	}
	
	public static boolean initSWTService() {
		try {
			// Once the engine is initialized, this returns true at once without creating anything.
			if (Mozilla.Initialized) {
				return true;
			}
			
			// Create a browser in a hidden shell
			hiddenShell = new Shell();
			// No reference to the browser is kept; it is disposed together with the hidden shell.
			new Browser(hiddenShell, SWT.NONE);

			// dispose the hidden shell later on the UI thread
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						hiddenShell.dispose();
						hiddenShell = null;
					}
					catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			return true;			
		}
		catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
		
}
