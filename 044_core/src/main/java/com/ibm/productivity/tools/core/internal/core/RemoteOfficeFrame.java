/*
 * Embeds an office frame in a native X window of this process and acts on the document that frame
 * shows. The constructor builds the chain from toolkit child window to frame to desktop. Every
 * later call reaches the document through mainFrame's controller and model, so most methods find
 * nothing, or throw, until load has put a document in the frame. Commands go to the current frame,
 * which is an active sub frame such as an in-place edited object when there is one. Save listeners
 * are told around store and storeAsURL. close holds the shared CLOSING lock, so a thread that
 * reads a document's objects under that lock never sees the document close in the middle of a
 * read.
 */
package com.ibm.productivity.tools.core.internal.core;

import com.ibm.productivity.tools.core.model.IDocumentSaveListener;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.sun.star.awt.PosSize;
import com.sun.star.awt.XSystemChildFactory;
import com.sun.star.awt.XWindow;
import com.sun.star.awt.XWindowPeer;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XFramesSupplier;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.SystemDependent;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XModifiable;
import com.sun.star.util.XModifyBroadcaster;
import com.sun.star.util.XModifyListener;
import com.sun.star.util.XURLTransformer;
import com.sun.star.view.XViewSettingsSupplier;

import java.util.ArrayList;
import java.util.List;

/**
 * The office frame shown inside a native window of this process: a frame of the office process
 * whose container window is a child of the given X window. It loads, stores and closes the
 * document of that frame and dispatches commands to it.
 */
public class RemoteOfficeFrame implements IRichDocument {

	/**
	 * Kept for creating services after construction, such as the URL transformer that each
	 * dispatch needs.
	 */
	private final XMultiServiceFactory factory;

	/**
	 * The office's peer of the native window and the frame's container window; close disposes it
	 * after the frame.
	 */
	private final XWindow window;

	private final XFrame mainFrame;

	/**
	 * A raw list guarded by its own monitor, because listeners may be added from other threads
	 * while a store walks them; it holds each listener once.
	 */
	private final List saveListeners = new ArrayList();

	/**
	 * Held while a document closes, and by a reader that makes several calls on a document's objects from
	 * another thread: the office fails (and ends) on a call on an object of a document closed meanwhile.
	 */
	public static final Object CLOSING = new Object();

	/**
	 * Creates the office frame in the native window with the given handle (an X window id) and
	 * adds it to the office desktop's frames.
	 */
	public RemoteOfficeFrame(XMultiServiceFactory factory, long windowHandle) throws com.sun.star.uno.Exception {
		this.factory = factory;
		XSystemChildFactory childFactory = UnoRuntime.queryInterface(XSystemChildFactory.class,
				factory.createInstance("com.sun.star.awt.Toolkit")); //$NON-NLS-1$
		// The office wraps the existing X window (SYSTEM_XWINDOW) as a child window it can draw
		// in; the handle reaches it as an Integer made from the handle's low 32 bits.
		XWindowPeer peer = childFactory.createSystemChild(Integer.valueOf((int) windowHandle), new byte[16],
				SystemDependent.SYSTEM_XWINDOW);
		window = UnoRuntime.queryInterface(XWindow.class, peer);
		mainFrame = UnoRuntime.queryInterface(XFrame.class,
				factory.createInstance("com.sun.star.frame.Frame")); //$NON-NLS-1$
		// The frame gets its container window first; only then is it appended to the desktop's
		// frame list and given the desktop as creator, so the desktop never manages a frame
		// without a window.
		mainFrame.initialize(window);
		Object desktop = factory.createInstance("com.sun.star.frame.Desktop"); //$NON-NLS-1$
		UnoRuntime.queryInterface(XFramesSupplier.class, desktop).getFrames().append(mainFrame);
		mainFrame.setCreator(UnoRuntime.queryInterface(XFramesSupplier.class, desktop));
		// Shown last, once the frame is set up inside it.
		window.setVisible(true);
	}

	/** The frame created for this control. */
	public XFrame getMainFrame() {
		return mainFrame;
	}

	/** The active sub frame of the main frame, else the main frame. */
	public XFrame getCurrentFrame() {
		XFramesSupplier supplier = UnoRuntime.queryInterface(XFramesSupplier.class, mainFrame);
		// A frame without sub frames, or without an active one, yields the main frame, so callers
		// always get a frame.
		XFrame active = supplier == null ? null : supplier.getActiveFrame();
		return active != null ? active : mainFrame;
	}

	public void setPosSize(int x, int y, int width, int height) {
		window.setPosSize(x, y, width, height, PosSize.POSSIZE);
	}

	/**
	 * Loads the document (a URL, or private:factory/... for a new one) into the main frame.
	 * 
	 * @return false when the office loaded nothing
	 */
	public boolean load(String url, PropertyValue[] properties) throws com.sun.star.uno.Exception {
		XComponentLoader loader = UnoRuntime.queryInterface(XComponentLoader.class, mainFrame);
		// The "_self" target loads into the main frame itself and replaces any document it shows;
		// search flags 0 add no other search.
		return loader.loadComponentFromURL(url, "_self", 0, properties) != null; //$NON-NLS-1$
	}

	/** The document model shown in the main frame, or null. */
	public XModel getModel() {
		XController controller = mainFrame.getController();
		// Null before the first load and after close, which is why callers test the model for
		// null.
		return controller == null ? null : controller.getModel();
	}

	public XComponent getDocument() {
		return UnoRuntime.queryInterface(XComponent.class, getModel());
	}

	/** The URL the document was loaded from or last stored as ("" for a new document). */
	public String getURL() {
		XModel model = getModel();
		return model == null ? "" : model.getURL(); //$NON-NLS-1$
	}

	public int getDocumentType() {
		// With no model the query gives null and the type is 0. The services are tried in this
		// order, so a model that supports several takes the first match: a model that is both a
		// spreadsheet and a text document answers 1.
		XServiceInfo info = UnoRuntime.queryInterface(XServiceInfo.class, getModel());
		if (info == null)
			return 0;
		if (info.supportsService("com.sun.star.sheet.SpreadsheetDocument")) //$NON-NLS-1$
			return 1;
		if (info.supportsService("com.sun.star.text.TextDocument")) //$NON-NLS-1$
			return 2;
		if (info.supportsService("com.sun.star.presentation.PresentationDocument")) //$NON-NLS-1$
			return 3;
		return 0;
	}

	public void addSaveListener(IDocumentSaveListener listener) {
		synchronized (saveListeners) {
			// Duplicates are judged by equals, so a listener added twice is still told once per
			// save.
			if (!saveListeners.contains(listener))
				saveListeners.add(listener);
		}
	}

	public void removeSaveListener(IDocumentSaveListener listener) {
		synchronized (saveListeners) {
			saveListeners.remove(listener);
		}
	}

	private IDocumentSaveListener[] getSaveListeners() {
		synchronized (saveListeners) {
			// Returns a copy, so a listener added or removed while a store is telling listeners
			// takes effect only at the next store.
			return (IDocumentSaveListener[]) saveListeners.toArray(new IDocumentSaveListener[saveListeners.size()]);
		}
	}

	/** Stores the document to its own URL, telling the save listeners before and after. */
	public void store() throws com.sun.star.io.IOException {
		// The snapshot is taken once, so the same listeners get both calls. If the store throws,
		// postDocumentSaving is never called. A document must be loaded: with no model the
		// storable is null.
		IDocumentSaveListener[] listeners = getSaveListeners();
		for (int i = 0; i < listeners.length; i++)
			listeners[i].preDocumentSaving(this);
		UnoRuntime.queryInterface(XStorable.class, getModel()).store();
		for (int i = 0; i < listeners.length; i++)
			listeners[i].postDocumentSaving(this);
	}

	/** Stores the document to the URL, which becomes its own (save as). */
	public void storeAsURL(String url, PropertyValue[] properties) throws com.sun.star.io.IOException {
		IDocumentSaveListener[] listeners = getSaveListeners();
		for (int i = 0; i < listeners.length; i++)
			listeners[i].preDocumentSaving(this);
		// storeAsURL makes the new URL the document's own, so getURL returns it afterwards.
		UnoRuntime.queryInterface(XStorable.class, getModel()).storeAsURL(url, properties);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].postDocumentSaving(this);
	}

	/** Stores a copy of the document to the URL; the document keeps its own URL and state. */
	public void storeToURL(String url, PropertyValue[] properties) throws com.sun.star.io.IOException {
		// Stores a copy only: save listeners are not told, and the modified flag and URL stay as
		// they were.
		UnoRuntime.queryInterface(XStorable.class, getModel()).storeToURL(url, properties);
	}

	public boolean isModified() {
		XModifiable modifiable = UnoRuntime.queryInterface(XModifiable.class, getModel());
		// False when no document is loaded.
		return modifiable != null && modifiable.isModified();
	}

	public void setModified(boolean modified) throws com.sun.star.beans.PropertyVetoException {
		XModifiable modifiable = UnoRuntime.queryInterface(XModifiable.class, getModel());
		// Does nothing when no document is loaded.
		if (modifiable != null)
			modifiable.setModified(modified);
	}

	public void addModifyListener(XModifyListener listener) {
		XModifyBroadcaster broadcaster = UnoRuntime.queryInterface(XModifyBroadcaster.class, getModel());
		// The listener is added to the document loaded now; a document loaded into the frame later
		// does not get it.
		if (broadcaster != null)
			broadcaster.addModifyListener(listener);
	}

	/**
	 * Dispatches the command URL (".uno:..." or "slot:...") to the current frame.
	 * 
	 * @return false when the frame offers no dispatch for it
	 */
	public boolean dispatch(String command, PropertyValue[] arguments) {
		try {
			URL[] url = new URL[] { new URL() };
			url[0].Complete = command;
			XURLTransformer transformer = UnoRuntime.queryInterface(XURLTransformer.class,
					factory.createInstance("com.sun.star.util.URLTransformer")); //$NON-NLS-1$
			// parseStrict fills in the protocol, path and other parts of the URL from Complete,
			// which queryDispatch needs to find a handler.
			transformer.parseStrict(url);
			XDispatchProvider provider = UnoRuntime.queryInterface(XDispatchProvider.class, getCurrentFrame());
			// An empty target with flags 0 asks the current frame itself rather than a frame found
			// by name.
			XDispatch dispatch = provider.queryDispatch(url[0], "", 0); //$NON-NLS-1$
			if (dispatch == null)
				return false;
			dispatch.dispatch(url[0], arguments);
			return true;
		} catch (com.sun.star.uno.Exception e) {
			// A failure to create the transformer or to parse the URL counts as no dispatch.
			return false;
		}
	}

	/** The dispatch provider of the current frame. */
	public XDispatchProvider getDispatchProvider() {
		return UnoRuntime.queryInterface(XDispatchProvider.class, getCurrentFrame());
	}

	/** The dispatch of the command URL on the current frame, null if none (the office gets the URL parsed). */
	public XDispatch queryDispatch(URL url) {
		try {
			XURLTransformer transformer = UnoRuntime.queryInterface(XURLTransformer.class,
					factory.createInstance("com.sun.star.util.URLTransformer")); //$NON-NLS-1$
			URL[] parsed = new URL[] { url };
			transformer.parseStrict(parsed);
			// Uses the same empty target and flags as dispatch, so both resolve a command on the
			// same frame.
			return getDispatchProvider().queryDispatch(parsed[0], "", 0); //$NON-NLS-1$
		} catch (com.sun.star.uno.Exception e) {
			return null;
		}
	}

	/** Registers the listener for the status of the command URL, when the frame offers it. */
	public void registerStatusListener(com.sun.star.frame.XStatusListener listener, URL url) {
		// Does nothing when the command has no dispatch; the listener then gets no status at all.
		XDispatch dispatch = queryDispatch(url);
		if (dispatch != null)
			dispatch.addStatusListener(listener, url);
	}

	/** Runs the office command of the slot id. */
	public void executeMenuCommand(short sid) {
		new OfficeCommand(sid).execute(this);
	}

	/** Whether the keyboard focus is in an office window (an embedded control of this program). */
	public static boolean isOfficeHasFocus() {
		// Display.getCurrent is null off the UI thread, so calls from other threads answer false.
		org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getCurrent();
		org.eclipse.swt.widgets.Control focus = display == null ? null : display.getFocusControl();
		// Only a focused SWT control with the EMBEDDED style counts.
		return focus != null && (focus.getStyle() & org.eclipse.swt.SWT.EMBEDDED) != 0;
	}

	/** Whether this office frame is the active one. */
	public boolean isThisOfficeFocused() {
		return getCurrentFrame().isActive();
	}

	/** Ends the in-place editing of an embedded object: the main frame becomes the active one. */
	public void deactivateFrame() {
		// When the main frame is itself current there is nothing to end, so it is not activated
		// again.
		if (getCurrentFrame() != mainFrame)
			mainFrame.activate();
	}

	/**
	 * Sets the zoom: type 0 optimal, 1 page width, 2 entire page, 3 the value in percent (the office's
	 * zoom command, slot 10000).
	 */
	public void setZoom(short type, short value) {
		// Maps this method's type, used as the index, to the value the office's Zoom.Type takes:
		// type 0 sends 1, 1 sends 3, 2 sends 2 and 3 sends 0. A type outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		short[] zoomTypes = { 1, 3, 2, 0 };
		OfficeCommand cmd = new OfficeCommand((short) 10000);
		cmd.appendParameter("Zoom.ValueSet", Short.valueOf((short) 32767)); //$NON-NLS-1$
		cmd.appendParameter("Zoom.Type", Short.valueOf(zoomTypes[type])); //$NON-NLS-1$
		// The value is sent for every type but is the percent for type 3: setZoom(3, 150) sends
		// Zoom.Type 0 and Zoom.Value 150.
		cmd.appendParameter("Zoom.Value", Short.valueOf(value)); //$NON-NLS-1$
		cmd.execute(this);
	}

	/** Sets the zoom of the document view in percent. */
	public void setZoom(short percent) throws com.sun.star.uno.Exception {
		XController controller = getCurrentFrame().getController();
		// Controllers that offer view settings take the zoom there; for the others the controller
		// itself is tried as a property set. If neither fits, settings is null and the call
		// throws.
		XViewSettingsSupplier supplier = UnoRuntime.queryInterface(XViewSettingsSupplier.class, controller);
		XPropertySet settings = supplier != null ? supplier.getViewSettings()
				: UnoRuntime.queryInterface(XPropertySet.class, controller);
		// The zoom type is set to BY_VALUE first, so the view applies the ZoomValue set next
		// instead of a fitted zoom.
		settings.setPropertyValue("ZoomType", Short.valueOf(com.sun.star.view.DocumentZoomType.BY_VALUE)); //$NON-NLS-1$
		settings.setPropertyValue("ZoomValue", Short.valueOf(percent)); //$NON-NLS-1$
	}

	/**
	 * Closes the document without asking (its changes are dropped) and disposes the frame and its
	 * window.
	 */
	public void close() {
		// A reader that holds CLOSING, such as the style query of the preference messages, either
		// finishes before the document goes or starts after it is gone.
		synchronized (CLOSING) {
			try {
				XModel model = getModel();
				if (model != null) {
					// Clearing the modified flag drops unsaved changes, so the close does not stop
					// for them.
					setModified(false);
					UnoRuntime.queryInterface(XCloseable.class, model).close(true);
				}
			} catch (Exception e) {
				// the document is gone with the office process
			}
			// A separate try, so the frame and window are disposed even when closing the document
			// failed.
			try {
				mainFrame.dispose();
				// The window goes after the frame it contains.
				window.dispose();
			} catch (Exception e) {
				// the frame is gone with the office process
			}
		}
	}
}
