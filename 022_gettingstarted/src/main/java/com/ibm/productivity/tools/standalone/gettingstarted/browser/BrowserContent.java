/*
 * Wraps a WebBrowser that shows the getting-started page and turns its link clicks into
 * application actions. Construction only fills a map of three ClickActions keyed by id; open then
 * creates the browser, loads the URL and attaches a location listener. Every navigation is
 * cancelled and routed instead: existing local files and file URLs open as documents, and http
 * links to the special host run the matching ClickAction. Other http links go to the default
 * external browser.
 */
package com.ibm.productivity.tools.standalone.gettingstarted.browser;

import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.productivity.tools.standalone.gettingstarted.actions.ClickAction;
import com.ibm.rcp.browser.service.LocationEvent;
import com.ibm.rcp.browser.service.LocationListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class BrowserContent {

	private String LAUNCH_DOCUMENT_PROTOCOL = "http"; //$NON-NLS-1$
	private String DNDOPEN_DOCUMENT_PROTOCOL = "file"; //$NON-NLS-1$

	
	private String LAUNCH_DOCUMENT_HOST = "symphony.standalone.gettingstarted"; //$NON-NLS-1$
	
	private String _url;
	private int _style;
	Composite _parent;
	WebBrowser _browser;
	
	/**
	 * Maps each ClickAction id (document, presentation, spreadsheet) to its action; a key must
	 * equal the URL path with its leading slash removed.
	 */
	private Map _actionMap = new HashMap();

	public BrowserContent(Composite parent, String url) {
		_style = 0;
		_url = url;
		_parent = parent;

		makeActions();
	}

	protected void initialize() {
		_browser.addLocationListener(new LocationListener() {
			public void changed(LocationEvent event) {
				handleChanged(event);
			}

			public void changing(LocationEvent event) {
				handleChanging(event);
			}
		});
	}

	public Control getControl() {
		return _browser;
	}
	
	
	private void handleChanged(LocationEvent event) {
	}
	
	
	private void handleChanging(LocationEvent event) {
		// Cancelling first keeps the embedded page in place, and each link is handled below
		// instead of loading in this browser.
		event.setDoit(false);
		
		String location = event.getLocation();
		URL url = null;
		try {
			// an existing local file is opened as a document
			File file = new File(location);
			if(file.exists()) {
				CommonAction.OpenAction action = new CommonAction.OpenAction();
				action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				action.setURI(file.toURI());
				action.run(null);
			} else {
				// Only a string that does not name an existing file is parsed as a URL; a
				// malformed one is printed and then ignored, because url stays null.
				url = new URL(location);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		if (url != null) {
			// parse the url using the special symphony protocols
			String protocol = url.getProtocol();
			// Links with any protocol other than http or file are dropped, because the navigation
			// has already been cancelled.
			if (protocol.equals(LAUNCH_DOCUMENT_PROTOCOL)) {
				String host = url.getHost();
				if (host.equals(LAUNCH_DOCUMENT_HOST)) {				
					// Example: a link to LAUNCH_DOCUMENT_HOST with path /spreadsheet becomes the
					// key spreadsheet once the slash is cut. A path with no matching key falls
					// through to the external browser, and so does a link to any other host.
					String path = url.getPath();
					// cut the first "/"
					path = path.substring(1);
					Object objAction = _actionMap.get(path);
					if (objAction != null) {
						((ClickAction)objAction).run();
						return;
					}
				}
				// launch url for default browser
				BrowserLauncher.getLauncher().launchURLasDefault(event.getLocation());
			} else if(protocol.equals(DNDOPEN_DOCUMENT_PROTOCOL)) {				
				CommonAction.OpenAction action = new CommonAction.OpenAction();
				action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				try {
					action.setURI(url.toURI());
					action.run(null);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void open() {		
		try {
			_browser = new WebBrowser(_parent, _style);
		} catch (SWTError e) {
			// Only a no-handles SWTError gets an error label. Any other SWTError returns with
			// neither a browser nor a label, while every other Throwable also gets a label.
			if (e.code != SWT.ERROR_NO_HANDLES)
				return;
			CLabel label = new CLabel(_parent, SWT.NONE);
			label.setAlignment(SWT.CENTER);
			label.setImage(label.getDisplay().getSystemImage(SWT.ICON_ERROR));
			label.setText("org.eclipse.swt.browser.Browser: " + e.getLocalizedMessage()); //$NON-NLS-1$
		} catch (Throwable t) {
			CLabel label = new CLabel(_parent, SWT.NONE);
			label.setAlignment(SWT.CENTER);
			label.setImage(label.getDisplay().getSystemImage(SWT.ICON_ERROR));
			label.setText("org.eclipse.swt.browser.Browser: " + t.getLocalizedMessage()); //$NON-NLS-1$
		}

		// _browser stays null after any failure, so the URL is loaded and the listener attached
		// only when a browser exists.
		if (_browser != null) {
			_browser.setUrl(_url);			
			initialize();
		}
	}
	
	private boolean containsLib(String path) {
		StringTokenizer st = new StringTokenizer(path, ":");
		while(st.hasMoreTokens()) {
			String token = st.nextToken();
			if(token.equalsIgnoreCase("/usr/lib") || token.equalsIgnoreCase("/usr/lib/")) {
				return true;
			}
		}
		return false;
	}

	public void update() {
		if (_browser != null) {
			_browser.update();
		}
	}

	public int getStyle() {
		return _style;
	}

	public void setStyle(int _style) {
		this._style = _style;
	}
	
	private void makeActions() {
		
		ClickAction documentAction = new ClickAction("document") {
			public void run() {
				CommonAction.NewDocumentAction action = new CommonAction.NewDocumentAction();
				action.run(null);			
			}
		};
		
		ClickAction presentationAction = new ClickAction("presentation") {
			public void run() {
				CommonAction.NewPresentationAction action = new CommonAction.NewPresentationAction();
				action.run(null);
			}
		};
		
		ClickAction spreadsheetAction = new ClickAction("spreadsheet") {
			public void run() {
				CommonAction.NewSpreadsheetAction action = new CommonAction.NewSpreadsheetAction();
				action.run(null);
			}
		};
		
		// The value of getId is the key, so it must match the link path for a click to reach the
		// action.
		_actionMap.put(documentAction.getId(), documentAction);
		_actionMap.put(presentationAction.getId(), presentationAction);
		_actionMap.put(spreadsheetAction.getId(), spreadsheetAction);
	}	
}
