/*
 * Wraps a native GTK widget handle supplied by the caller as an SWT shell, so that SWT controls
 * can be laid out inside it. newShell stores the handle in staticHandle just before construction,
 * and createHandle adopts it instead of creating a window. Several Shell hooks are overridden as
 * no-ops: initial bounds, trim, release, deregistration, event hooking and forced resizes. Bounds
 * are read directly from the top GTK widget, and gtk_size_allocate detects size changes against
 * the cached width and height. dispose clears the handles before releasing the shell.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.layout.FillLayout;

public class ShellMozilla extends Shell {
	private static Integer staticHandle = new Integer(0);
	
	public static Composite newShell(Display parent, int moz) {
		Composite browser = null;
		ShellMozilla shell;
		synchronized (staticHandle) {
			// The handle is stored under a lock just before construction, because createHandle has
			// no parameter for it and reads it from this static field.
			staticHandle = new Integer(moz);
			shell = new ShellMozilla(parent);
		}
		shell.setVisible(true);
		shell.setLayout(new FillLayout());
		// The shell is shown, given a FillLayout and filled with one Composite, which is returned
		// as the container for the browser content.
		browser = new Composite(shell, SWT.LEFT);
		shell.layout();
		return browser;
	}
	
	private ShellMozilla(Display display) {
		super (display);
	}
	
    void createHandle (int index) {
    	state |= 0xa;
    	//SWT:Cannot call Shell.getShells() here!
    	shellHandle = staticHandle;
    	if (shellHandle == 0) SWT.error (SWT.ERROR_NO_HANDLES);
    	fixedHandle = shellHandle;
    	handle = shellHandle;
    }
    
	void showWidget () {
		if (scrolledHandle != 0) OS.gtk_widget_show (scrolledHandle);
		if (handle != 0) OS.gtk_widget_show (handle);
		if (fixedHandle != 0) OS.gtk_widget_show (fixedHandle);
	}
	
	void setInitialSize () {
		Rectangle oldBounds = getBounds();
		// Seeds the cached size from the native widget, so gtk_size_allocate reacts only to a
		// later real change.
		oldWidth = oldBounds.width;
		oldHeight = oldBounds.height;				
	}
	
	void setInitialBounds () {
	}
	
	void adjustTrim () {
	}
	
	/**
	 * Returns null so that the shell has no SWT parent.
	 */
	public Composite getParent () {
		return null;
	}
	
	public void dispose () {
		if (isDisposed()) return;
		// Handles are cleared before release; destroyWidget only calls releaseHandle and
		// releaseWidget is empty, so no GTK destroy call is made on the supplied widget here.
		handle = 0;
		fixedHandle = 0;
		shellHandle = 0;
		if (!isValidThread()) error (SWT.ERROR_THREAD_INVALID_ACCESS);
		releaseWidget ();
		destroyWidget ();
	}
	
	void releaseWidget () {
	}
	
	void releaseChildren () {
	}

	void deregister () {
	}
	
	void hookEvents() {
	}
	

	int gtk_size_allocate (int widget, int allocation) {
		Rectangle oldBounds = getBounds();
		// Compares the current native size with the cache. For example, a change from 400x300 to
		// 500x300 updates the cache and reapplies the bounds, while an unchanged size does
		// nothing.
		if (oldWidth != oldBounds.width || oldHeight != oldBounds.height) {
			oldWidth = oldBounds.width;
			oldHeight = oldBounds.height;
			resizeBounds(oldBounds.width, oldBounds.height, true);
		}
		return 0;		
	}
	
	public Point getSize() {
		Rectangle bounds = getBounds();
		return new Point (bounds.width, bounds.height);
	}
	
	void resizeBounds(int width, int height, boolean notify) {
		Rectangle bounds = getBounds();
		bounds.width = width;
		bounds.height = height;
		setBounds (bounds);
	}
	
	void forceResize() {
	}
	
	void forceResize(int width, int height) {
	}

	public Rectangle getBounds () {
		checkWidget();
		int topHandle = topHandle();
		// Position and size come straight from the top GTK widget's fields, not from a cached
		// value.
		int x = OS.GTK_WIDGET_X (topHandle);
		int y = OS.GTK_WIDGET_Y (topHandle);
		int width = OS.GTK_WIDGET_WIDTH (topHandle);
		int height = OS.GTK_WIDGET_HEIGHT (topHandle);
		return new Rectangle (x, y, width, height);
	}
	
	int setBounds (int x, int y, int width, int height, boolean move, boolean resize) {
		boolean changed = setBoundsControl (x, y, width, height, move, resize);
		if (changed && resize && layout != null) {
			layout.layout (this, false);
		}
		int result = 0;
		if (changed) {
			// Move and resize are reported as separate bits, and only when something changed; a
			// move plus a resize gives 0x180.
			if (move) result |= 0x80;
			if (resize) result |= 0x100;
		}
		return result;
	}
	private boolean setBoundsControl (int x, int y, int width, int height, boolean move, boolean resize) {
		int topHandle = topHandle ();
		int type = OS.GTK_WIDGET_FLAGS (topHandle);
		// The visible flag is set for the move and resize and removed afterward if it was not set
		// before, which leaves visibility unchanged; Move and Resize events are sent only after
		// that restore.
		OS.GTK_WIDGET_SET_FLAGS (topHandle, OS.GTK_VISIBLE);
		boolean sameOrigin = true;
		boolean sameExtent = true;
		if (move) {
			int oldX = OS.GTK_WIDGET_X (topHandle);
			int oldY = OS.GTK_WIDGET_Y (topHandle);
			sameOrigin = x == oldX && y == oldY;
			if (!sameOrigin) moveHandle (x, y);
		}
		if (resize) {
			// Sizes are clamped to at least 1, so a requested width of 0 becomes 1.
			width = Math.max (1, width);
			height = Math.max (1, height);
			int oldWidth = OS.GTK_WIDGET_WIDTH (topHandle);
			int oldHeight = OS.GTK_WIDGET_HEIGHT (topHandle);
			sameExtent = width == oldWidth && height == oldHeight;
			if (!sameExtent) {
				resizeHandle (width, height);
			}
		}
		if ((type & OS.GTK_VISIBLE) == 0) OS.GTK_WIDGET_UNSET_FLAGS (topHandle, OS.GTK_VISIBLE);
		if (!sameOrigin) {
				sendEvent (SWT.Move);
		}
		if (!sameExtent) {
				sendEvent (SWT.Resize);
		}
		return !sameOrigin || !sameExtent;
	}
	
	public void setVisible (boolean visible) {
		checkWidget();
		int topHandle = topHandle();
		if (visible) {
			sendEvent (SWT.Show);
			OS.gtk_widget_show (topHandle);
		} else {
			OS.gtk_widget_hide (topHandle);
			// When hiding, the widget is unrealized only if no input-method context handle exists.
			int imHandle = imHandle();
			// only unrealize when there is no IM context handle
			if (imHandle == 0) {
				OS.gtk_widget_unrealize (topHandle);
			}
			sendEvent (SWT.Hide);
		}
	}
	
	void destroyWidget () {
		releaseHandle ();
	}

}
