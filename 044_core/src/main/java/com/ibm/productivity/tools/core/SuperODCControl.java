/*
 * Shows an office document inside an SWT composite created with EMBEDDED style: its native window
 * handle is given to a RemoteOfficeFrame. Load, create and store calls are passed to that frame,
 * and office exceptions become a false result. A resize listener keeps the frame filling the
 * client area. A dispose listener closes the frame only after the widget is gone. The status and
 * in-place helpers are created lazily, one per control.
 */
package com.ibm.productivity.tools.core;

import com.ibm.productivity.tools.core.internal.core.InplaceFrameMgr;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.core.model.IRichDocument;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.sun.star.beans.PropertyValue;
import com.sun.star.lib.uno.adapter.ByteArrayToXInputStreamAdapter;
import com.sun.star.lang.XMultiServiceFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The control that shows an office document: an embedded composite whose native window holds the
 * office frame (see RemoteOfficeFrame). Creating it connects to the office process through the
 * connection service, which starts the process when none answers.
 */
public class SuperODCControl extends Composite {

	/** The factory URLs of new documents, by document type (1 spreadsheet, 2 document, 3 presentation). */
	private static final String[] NEW_DOCUMENT_URLS = { null, "private:factory/scalc", //$NON-NLS-1$
			"private:factory/swriter", "private:factory/simpress" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final Composite composite;

	private final RemoteOfficeFrame officeFrame;

	public SuperODCControl(Composite parent, int style) {
		// connect() runs before the superclass constructor, so a missing office connection throws
		// IllegalStateException and no widget is created.
		this(parent, style, connect());
	}

	/**
	 * Creates the control on the given office service factory.
	 */
	public SuperODCControl(Composite parent, int style, XMultiServiceFactory factory) {
		// EMBEDDED is always added, whatever style the caller passed, so the composite exposes a
		// native window handle to parent the office frame.
		super(parent, style | SWT.EMBEDDED);
		composite = this;
		try {
			officeFrame = new RemoteOfficeFrame(factory, composite.embeddedHandle);
		} catch (com.sun.star.uno.Exception e) {
			// On failure the half-built control is disposed so that it does not stay in the
			// parent, and the office error is rethrown unchecked.
			composite.dispose();
			throw new IllegalStateException("Cannot create the office frame", e); //$NON-NLS-1$
		}
		composite.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = composite.getClientArea();
				// The frame is placed at 0,0 inside the composite's native window and gets the
				// full client width and height.
				officeFrame.setPosSize(0, 0, area.width, area.height);
			}
		});
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// the frame closes once the native windows are gone: GTK fails on a foreign child
				// window that goes away before its parent (a dispose listener may run the event loop
				// before they are gone: then the close waits)
				final Display display = e.display;
				display.asyncExec(new Runnable() {
					public void run() {
						// The runnable queues itself again until the widget reports disposed, so
						// the close may happen several event-loop passes later.
						if (composite.isDisposed())
							officeFrame.close();
						else
							display.asyncExec(this);
					}
				});
			}
		});
	}

	private static XMultiServiceFactory connect() {
		ConnectionService service = SuperODCPlugin.getDefault().getConnectionService();
		// A missing service and a service that returns no factory are treated alike.
		XMultiServiceFactory factory = service == null ? null : service.connect();
		if (factory == null)
			throw new IllegalStateException("No connection to the office process"); //$NON-NLS-1$
		return factory;
	}

	private BarStatusManager barStatusManager;

	private InplaceFrameMgr inplaceFrameMgr;

	/**
	 * Overridden to skip SWT's check that would refuse a subclass of Composite outside SWT.
	 */
	protected void checkSubclass() {
		// the control is an embedded composite
	}

	/** The document of the control: its office frame. */
	public IRichDocument getRichDocument() {
		return officeFrame;
	}

	/** The bar status (office context, document type) of this control. */
	public synchronized BarStatusManager getBarStatusManager() {
		// Created on first request and then reused; synchronized so that concurrent callers get
		// the same instance.
		if (barStatusManager == null)
			barStatusManager = new BarStatusManager(this);
		return barStatusManager;
	}

	public synchronized InplaceFrameMgr getInplaceFrameMgr() {
		if (inplaceFrameMgr == null)
			inplaceFrameMgr = new InplaceFrameMgr(officeFrame);
		return inplaceFrameMgr;
	}

	/**
	 * Runs a call into the office that may wait for this program's UI: on the UI thread the call runs
	 * on its own thread while the UI thread keeps dispatching events until it ends.
	 */
	public void runBlockingMethodWithUIInteraction(final Runnable runnable) {
		final Display display = Display.getCurrent();
		// Off the UI thread there is no loop to keep alive, so the call runs inline on the
		// caller's thread.
		if (display == null) {
			runnable.run();
			return;
		}
		// The flag is shared with the worker thread, and both sides lock on the array so the UI
		// thread sees the change.
		final boolean[] done = new boolean[1];
		new Thread(new Runnable() {
			public void run() {
				try {
					runnable.run();
				} finally {
					synchronized (done) {
						done[0] = true;
					}
					// wake is in the finally block, so a throwing call also ends the wait. The
					// exception is raised on the worker thread, not passed to the caller.
					display.wake();
				}
			}
		}, "Office call").start(); //$NON-NLS-1$
		while (true) {
			synchronized (done) {
				if (done[0])
					return;
			}
			// When no event is pending the UI thread sleeps until the worker's wake or a new
			// event.
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public Composite getControl() {
		return composite;
	}

	public RemoteOfficeFrame getOfficeFrame() {
		return officeFrame;
	}

	/**
	 * Loads the document at the URL; asTemplate opens a new untitled document from it.
	 * 
	 * @return false when the office could not load it
	 */
	public boolean load(String url, boolean asTemplate) {
		PropertyValue[] properties = new PropertyValue[] { new PropertyValue() };
		properties[0].Name = "AsTemplate"; //$NON-NLS-1$
		// When AsTemplate is true the office opens an untitled copy, so a later save() has no URL
		// of its own to store to.
		properties[0].Value = Boolean.valueOf(asTemplate);
		try {
			return officeFrame.load(url, properties);
		} catch (com.sun.star.uno.Exception | com.sun.star.lang.IllegalArgumentException e) {
			return false;
		}
	}

	/** Loads the document read from the stream (the office's private:stream URL); the stream is closed. */
	public boolean load(InputStream in) throws IOException {
		PropertyValue[] properties = new PropertyValue[] { new PropertyValue() };
		properties[0].Name = "InputStream"; //$NON-NLS-1$
		// The whole stream is read into memory and closed before the office reads from the
		// byte-array adapter.
		try (in) {
			properties[0].Value = new ByteArrayToXInputStreamAdapter(in.readAllBytes());
		}
		try {
			return officeFrame.load("private:stream", properties); //$NON-NLS-1$
		} catch (com.sun.star.uno.Exception | com.sun.star.lang.IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Creates a new empty document of the type (1 spreadsheet, 2 document, 3 presentation).
	 */
	public boolean newDocument(int type) {
		// Type 0 or any value of 4 and above returns false; type 2, for example, loads
		// "private:factory/swriter" as a plain document.
		if (type < 1 || type >= NEW_DOCUMENT_URLS.length)
			return false;
		return load(NEW_DOCUMENT_URLS[type], false);
	}

	/** Stores the document to its own URL. */
	public boolean save() {
		try {
			officeFrame.store();
			return true;
		} catch (com.sun.star.io.IOException e) {
			return false;
		}
	}

	/**
	 * Stores the document as the file, in the format of the filter (null: the document's own
	 * format); the file becomes the document's.
	 */
	public boolean saveAs(File file, String filterName) {
		try {
			officeFrame.storeAsURL(toURL(file), filterProperties(filterName));
			return true;
		} catch (com.sun.star.io.IOException e) {
			return false;
		}
	}

	/** Stores a copy of the document to the file, in the format of the filter (null: own format). */
	public boolean saveTo(File file, String filterName) {
		try {
			officeFrame.storeToURL(toURL(file), filterProperties(filterName));
			return true;
		} catch (com.sun.star.io.IOException e) {
			return false;
		}
	}

	/**
	 * With no filter an empty property array is passed, so the office keeps the document's own
	 * format.
	 */
	private static PropertyValue[] filterProperties(String filterName) {
		if (filterName == null)
			return new PropertyValue[0];
		PropertyValue[] properties = new PropertyValue[] { new PropertyValue() };
		properties[0].Name = "FilterName"; //$NON-NLS-1$
		properties[0].Value = filterName;
		return properties;
	}

	/** The office's form of a file URL (file:///path). */
	public static String toURL(File file) {
		return "file://" + file.getAbsoluteFile().toURI().getRawPath(); //$NON-NLS-1$
	}

	public boolean isModified() {
		return officeFrame.isModified();
	}

	/** Closes the document and the office frame, and disposes the control. */
	public void dispose() {
		// The guard makes a second dispose a no-op. The office frame itself is closed later, by
		// the dispose listener.
		if (!isDisposed())
			super.dispose();
	}
}
