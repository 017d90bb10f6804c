/*
 * Tracks which office context the controller of one office control's frame is in and passes it on
 * as a BarStatus. Frame action events from the main frame drive it: when a document is attached,
 * attach follows the new controller through the office's context change multiplexer. That
 * multiplexer's events are filtered to the followed controller and mapped by toShell to a shell
 * name. Every change reaches listeners later on the UI thread through asyncExec, from a snapshot
 * of the listener list. The static methods find the office control and the workbench window for a
 * workbench page or an SWT control.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewPart;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.FrameAction;
import com.sun.star.frame.FrameActionEvent;
import com.sun.star.frame.XController;
import com.sun.star.frame.XFrameActionListener;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.ui.ContextChangeEventMultiplexer;
import com.sun.star.ui.ContextChangeEventObject;
import com.sun.star.ui.XContextChangeEventListener;
import com.sun.star.ui.XContextChangeEventMultiplexer;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The bar status of one office control: it follows the office engine's context (the selection's
 * kind, named by the office's context change events) and the document attached to the frame, and
 * tells its listeners on the UI thread: status listeners get event BAR_STATUS with the BarStatus,
 * menu listeners are told when the frame's context changes.
 */
public class BarStatusManager implements XFrameActionListener, XContextChangeEventListener {

	/**
	 * A bit of the event mask given to addStatusChangeListener; a listener is told of bar status
	 * only when its mask has this bit.
	 */
	public static final int BAR_STATUS = 64;

	/** The office's context names (lower case) and the shell names the bars are chosen by. */
	private static final Map SHELLS = new HashMap();
	static {
		// Alternates context name and shell name, and several contexts share one shell: "media"
		// and "graphic" both give "graphic", and "frame" and "ole" both give "Object".
		String[] pairs = { "cell", "Cell", "editcell", "editcell", "text", "Text", "table", "Table", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				"graphic", "graphic", "media", "graphic", "frame", "Object", "ole", "Object", "draw", "graphicobject", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
				"drawline", "graphicobject", "3dobject", "graphicobject", "multiobject", "graphicobject", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"drawtext", "DrawText", "textobject", "ObjectText", "chart", "ChartObject", "form", "drawform", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				"printpreview", "Preview", "outlinetext", "ViewShell" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Even indices are keys and the next odd index holds their value, so the array must keep
		// an even length.
		for (int i = 0; i < pairs.length; i += 2)
			SHELLS.put(pairs[i], pairs[i + 1]);
	}

	private final SuperODCControl control;

	/**
	 * A single instance, updated in place and passed to every listener.
	 */
	private final BarStatus status = new BarStatus();

	/**
	 * Each entry is an Object[] of the listener's Integer event mask and the listener.
	 */
	private final List statusListeners = new ArrayList();

	private final List languageListeners = new ArrayList();

	private final List menuListeners = new ArrayList();

	/**
	 * Obtained once, on the first successful attach, and reused for later documents.
	 */
	private XContextChangeEventMultiplexer multiplexer;

	/**
	 * The controller whose context events are kept; null until the first attach.
	 */
	private XController controller;

	public BarStatusManager(SuperODCControl control) {
		this.control = control;
		// Frame actions on the main frame are how this object learns that a document was attached.
		control.getOfficeFrame().getMainFrame().addFrameActionListener(this);
	}

	/** The shell name of an office context name; contexts without bars of their own give "null". */
	public static String toShell(String contextName) {
		// Lower-cased with Locale.ENGLISH so the lookup does not depend on the default locale's
		// case rules; "EditCell" gives "editcell", "Media" gives "graphic", and an unknown or null
		// name gives "null".
		String shell = (String) SHELLS.get(contextName == null ? "" : contextName.toLowerCase(Locale.ENGLISH)); //$NON-NLS-1$
		return shell == null ? "null" : shell; //$NON-NLS-1$
	}

	public void addStatusChangeListener(int eventMask, StatusChangeListener listener) {
		synchronized (statusListeners) {
			statusListeners.add(new Object[] { Integer.valueOf(eventMask), listener });
		}
		// Without this, a document loaded before the first listener came would not be followed
		// until the next attach event.
		if (controller == null && control.getOfficeFrame().getModel() != null)
			attach();
	}

	public void addlanguageChangeListener(NotifyListener listener) {
		synchronized (languageListeners) {
			languageListeners.add(listener);
		}
	}

	public void addmenuChangeListener(NotifyListener listener) {
		synchronized (menuListeners) {
			menuListeners.add(listener);
		}
	}

	public short getCurrentViewModel() {
		return status.view_model;
	}

	public String getCurrentShell() {
		return status.currentShell;
	}

	/**
	 * A document was attached to the frame: its controller's context is followed from now on (once the
	 * office has finished attaching it: the office fails on calls about a controller it is still attaching).
	 */
	public void frameAction(FrameActionEvent event) {
		// An attached document is followed by attach, which runs later on the UI thread after this
		// event has returned to the office. A frame context change goes to the menu listeners
		// only; status listeners learn of shell changes from context change events.
		if (event.Action == FrameAction.COMPONENT_ATTACHED || event.Action == FrameAction.COMPONENT_REATTACHED)
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					attach();
				}
			});
		else if (event.Action == FrameAction.CONTEXT_CHANGED)
			notify(menuListeners);
	}

	public void notifyContextChangeEvent(ContextChangeEventObject event) {
		// The multiplexer is listened to for all controllers, so events from other controllers,
		// such as other documents or controls, are dropped here.
		if (!UnoRuntime.areSame(event.Source, controller))
			return;
		status.currentShell = toShell(event.ContextName);
		fireStatus();
	}

	public void disposing(EventObject event) {
	}

	/**
	 * Synchronized because it is reached both from the UI thread and from addStatusChangeListener
	 * on the caller's thread.
	 */
	private synchronized void attach() {
		XController current = control.getOfficeFrame().getMainFrame().getController();
		// Returns when no document is attached or the same controller is already followed, so
		// repeated attach events change nothing.
		if (current == null || current == controller)
			return;
		try {
			if (multiplexer == null) {
				XMultiServiceFactory factory = SuperODCPlugin.getDefault().getConnectionService().connect();
				XPropertySet properties = UnoRuntime.queryInterface(XPropertySet.class, factory);
				// The component context is read from the connection factory's DefaultContext
				// property.
				XComponentContext context = UnoRuntime.queryInterface(XComponentContext.class,
						properties.getPropertyValue("DefaultContext")); //$NON-NLS-1$
				multiplexer = ContextChangeEventMultiplexer.get(context);
			}
			// The earlier registration is removed first, so this listener is never registered
			// twice and never told of one event twice.
			if (controller != null)
				multiplexer.removeAllContextChangeEventListeners(this);
			// told of every controller's context (listening for one controller alone makes the office
			// fail when the next document loads): the events of this controller are kept
			multiplexer.addContextChangeEventListener(this, null);
		} catch (Exception e) {
			LoggerAdvisor.getLogger(BarStatusManager.class).warning(e.toString());
		}
		// Set even when the registration failed, so the same controller is not tried again until
		// another one is attached.
		controller = current;
		// A new document starts with no known context until its first context event, and listeners
		// are told of this at once.
		status.currentShell = "null"; //$NON-NLS-1$
		fireStatus();
	}

	/** Tells the status listeners the current bar status, on the UI thread. */
	protected void fireStatus() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				Control widget = control.getControl();
				// A status may arrive after the control was disposed; it is then dropped.
				if (widget.isDisposed())
					return;
				IWorkbenchWindow window = getWorkbenchWindowForControl(widget);
				// When no window is found, the last known one is kept.
				if (window != null) // none while the view is in a perspective not shown
					status.window = window;
				// Read on the UI thread when the listeners are told, so it reflects the document
				// shown at that moment; before the first run docType stays -1.
				status.docType = control.getOfficeFrame().getDocumentType();
				Object[] listeners;
				synchronized (statusListeners) {
					listeners = statusListeners.toArray();
				}
				for (int i = 0; i < listeners.length; i++) {
					Object[] entry = (Object[]) listeners[i];
					// A listener added with mask BAR_STATUS | 1 (65) is told; one added with mask
					// 1 is not.
					if ((((Integer) entry[0]).intValue() & BAR_STATUS) != 0)
						((StatusChangeListener) entry[1]).statusChanged(BAR_STATUS, status);
				}
			}
		});
	}

	private void notify(final List listeners) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// Changes that arrive after the control was disposed are dropped.
				if (control.isDisposed()) // a change that comes after the view (and its window's menus) went
					return;
				Object[] current;
				synchronized (listeners) {
					current = listeners.toArray();
				}
				for (int i = 0; i < current.length; i++)
					((NotifyListener) current[i]).statusChanged();
			}
		});
	}

	/** The office control of the active document view, null when the active part shows none. */
	public static SuperODCControl getSuperODCControl() {
		IRichDocumentViewer viewer = getTargetViewer();
		return viewer == null ? null : viewer.getODCControl();
	}

	public static SuperODCControl getSuperODCControl(IWorkbenchPage page) {
		// A null page or no active part gives null.
		IRichDocumentViewer viewer = getViewer(page == null ? null : page.getActivePart());
		return viewer == null ? null : viewer.getODCControl();
	}

	/** The viewer of the active document view of the active window. */
	public static IRichDocumentViewer getTargetViewer() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		// No active window or page gives null.
		return getViewer(page == null ? null : page.getActivePart());
	}

	private static IRichDocumentViewer getViewer(IWorkbenchPart part) {
		// Only parts that adapt to IRichDocumentViewPart have a viewer; all other parts give null.
		IRichDocumentViewPart viewPart = part == null ? null : part.getAdapter(IRichDocumentViewPart.class);
		return viewPart == null ? null : viewPart.getActiveRichDocumentViewer();
	}

	/** The workbench window whose shell holds the control. */
	public static IWorkbenchWindow getWorkbenchWindowForControl(Control widget) {
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			// Shells are compared by identity; a control whose shell belongs to no workbench
			// window gives null.
			if (windows[i].getShell() == widget.getShell())
				return windows[i];
		}
		return null;
	}
}
