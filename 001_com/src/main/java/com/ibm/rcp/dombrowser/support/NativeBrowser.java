/*
 * Hosts an embedded browser widget inside an SWT composite on GTK. The constructor sets an
 * input-method flag on the display through fixIM and clears it once the composite exists.
 * createBrowserHandle adds an hbox to the composite and creates the shared event callback, and it
 * must run before initializeBrowser. initializeBrowser takes the hbox's first child, maps it to
 * this instance in the display, and hooks its signals to eventProc. onDispose removes that
 * mapping, and gtk_event stops key events and forwards button events to the composite.
 */
package com.ibm.rcp.dombrowser.support;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.SWTBrowserInitializer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.Callback;
import org.eclipse.swt.internal.LONG;
import org.eclipse.swt.internal.gtk.GdkEvent;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public abstract class NativeBrowser extends Composite {
	public static final int PTR_SIZEOF = 4;
	
	private static final String NO_INPUT_METHOD = "org.eclipse.swt.internal.gtk.noInputMethod"; //$NON-NLS-1$
	private static final String ADD_WIDGET_KEY = "org.eclipse.swt.internal.addWidget"; //$NON-NLS-1$
	
	private boolean initAppShell = true;
	private static final int STOP_PROPOGATE = 1;
	
	/**
	 * One callback and its native address are shared by all instances and are created once, by the
	 * first createBrowserHandle call; eventProc stays 0 until then.
	 */
	private static Callback eventCallback;
	private static int eventProc;
	
	

	/** Embedded **/
	private int embedHandle;
	/** Browser **/
	private int mozillaHandle;

	

	protected boolean isInitAppShell() {
		return initAppShell;
	}

	public NativeBrowser(Composite parent, int style) {
		// fixIM runs as the super-constructor argument, so the input-method flag is set before the
		// composite is created; the constructor clears it right after.
		super(fixIM(parent), style);
		//unset workaround
		Display display = parent.getDisplay();
		display.setData(NO_INPUT_METHOD, null);
	}

	protected void createBrowserHandle() {
		/** Embedded **/
		embedHandle = OS.gtk_hbox_new (false, 0);
		OS.gtk_container_add(handle, embedHandle);
		OS.gtk_widget_show(embedHandle);

		if (eventCallback == null) {
			eventCallback = new Callback(NativeBrowser.class, "eventProc", 3);
			eventProc = eventCallback.getAddress();
			// A zero address means no callback slot was available, and error then throws an
			// SWTError.
			if (eventProc == 0) {
				NativeBrowser.error(SWT.ERROR_NO_MORE_CALLBACKS);
			}
		}
	}

	protected int getEmbedHandle() {
		return embedHandle;
	}

	/**
	 * Must run after createBrowserHandle and after the embedded widget has been added to
	 * embedHandle; it takes the first child of the hbox and does nothing when there are no
	 * children.
	 */
	public void initializeBrowser() {
		/** Embedded **/
		// get the actual mozilla handle
		int children = OS.gtk_container_get_children(embedHandle);
		if (children != 0) {
			mozillaHandle = OS.g_list_data(children);
			OS.g_list_free(children);

			if (mozillaHandle != 0) {
				Display display = getDisplay();
				// add the mozilla widget to SWT's mappings
				LONG longHandle = new LONG(mozillaHandle);
				Object[] add = new Object[] { longHandle, this };
				// Mapping the handle to this browser lets eventProc resolve signals from the
				// embedded widget back to this instance; onDispose removes the same entry by
				// passing null.
				display.setData(ADD_WIDGET_KEY, add);

				// The generic event signal passes user data 0 so gtk_event inspects the event,
				// while the key signals pass STOP_PROPOGATE so gtk_event returns 1 for them.
				OS.g_signal_connect(mozillaHandle, OS.event, eventProc, 0);
				OS.g_signal_connect(mozillaHandle, OS.key_press_event, eventProc, STOP_PROPOGATE);
				OS.g_signal_connect(mozillaHandle, OS.key_release_event,
						eventProc, STOP_PROPOGATE);
			}
		}
	}

	protected void onResize() {
		/** Embedded **/
		// Resize mozilla
		 Rectangle rect = getClientArea ();
		 // Sizing the hbox to the client area makes the embedded widget follow the composite's
		 // size.
		 OS.gtk_widget_set_size_request (getEmbedHandle(), rect.width, rect.height);
	}

	protected void onDispose(Display display) {
		//remove the mozilla widget from SWT's mappings
		Object[] remove = new Object[] {new LONG(mozillaHandle), null};
		display.setData(ADD_WIDGET_KEY, remove);
	}

	/**
	 * Never returns normally: it always throws, so the String result is never produced.
	 */
	public static String error(int code) {
		SWTError error = new SWTError("XPCOM error " + code);
		
		throw error;
	}

	/**
	 * Returns 0 when the handle maps to no NativeBrowser, which leaves GTK to continue its normal
	 * handling.
	 */
	static int eventProc(int handle, int arg0, int user_data) {
		Widget widget = Display.getCurrent().findWidget(handle);
		if (widget != null && widget instanceof NativeBrowser) {
			return ((NativeBrowser) widget).gtk_event(handle, arg0, user_data);
		}
		return 0;
	}

	int gtk_event(int w, int e, int user_data) {
		switch (user_data) {
		// Returning 1 ends GTK's emission for key signals, so key events stop at the embedded
		// widget.
		case STOP_PROPOGATE: {
			return 1; // stop propagation of key events
		}
		}

		GdkEvent gdkEvent = new GdkEvent();
		// The event is copied out of native memory only to read its type.
		OS.memmove(gdkEvent, e, GdkEvent.sizeof);
		switch (gdkEvent.type) {
		case OS.GDK_BUTTON_PRESS:
		case OS.GDK_BUTTON_RELEASE: {
			// forward button events from the mozilla widget to the SWT widget
			OS.gtk_widget_event(handle, e);
		}
		}
		
		return 0;
	}
	
	/* SWT utils */
	
	public static Shell newShell(Display display, int webBrowser) {
		return Shell.gtk_new(display, webBrowser);
	}
	
	public static Composite findBrowser (int mozillaHandle) {
		// Returns the SWT widget registered for the GTK parent of the given widget; the cast
		// throws ClassCastException if that widget is not a Composite.
		int parentHandle = OS.gtk_widget_get_parent (mozillaHandle);
		return (Composite)Display.getCurrent ().findWidget (parentHandle);
	}
	/**
	 * Static because it runs inside the super-constructor call, before any instance state exists;
	 * the flag is set only from the display's own thread, and the parent is returned unchanged.
	 */
	private static Composite fixIM(Composite parent) {		
		// Workaround that keeps KEY_PRESS events from being sent to the
		// platform's InputMethod server while the browser is created.

		if (parent != null && !parent.isDisposed()) {
			Display display = parent.getDisplay();
			if (display != null && display.getThread() == Thread.currentThread()) {
				display.setData(NO_INPUT_METHOD, "true");
			}
		}
		return parent;
	}
	
	protected boolean initSWTService() {
		return SWTBrowserInitializer.initSWTService();
	}
	
	public static int openWindow (int aParent, int aChromeFlags, int aCenterScreen, int aURI, int aAllowWindowControl, int aReturn) {
		return SWTBrowserInitializer.openWindow(aParent, aChromeFlags, aCenterScreen, aURI, aAllowWindowControl, aReturn);
	}	
	
	public void addWindowSubclass() {
	}

	public void removeWindowSubclass() {
	}
}
