/*
 * Sets up a workbench window as a small tool-style popup with no menu, tool, cool or status bar,
 * then places it next to a screen point once it has been created. postWindowCreate takes the Event
 * that the opener stored in PopupWindowHelper, or builds one from the cursor position if none was
 * stored. It reads the preferred size from the event data, and updateBounds flips the window so
 * that it fits on the monitor holding the point. On win32 it plays the native caption animation
 * before setting the bounds. On platforms other than GTK, PopupShellListener closes the popup once
 * focus leaves it.
 */
package com.ibm.rcp.platform.personality.popup;

import com.ibm.rcp.platform.personality.DefaultActionBarAdvisor;
import com.ibm.rcp.platform.personality.internal.DefaultDocumentWorkbenchWindowAdvisor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.progress.UIJob;

public class PopupWindowAdvisor extends DefaultDocumentWorkbenchWindowAdvisor {

	/**
	 * Used for both sides when the open event carries no Point in its data.
	 */
	public static final int DEFAULT_WIDTH = 300;
	public static final int DEFAULT_HEIGHT = 300;
	private Event openEvent;

	private IWorkbenchWindow window;

	private int buffer = 40;
	/**
	 * Bit flags for orientation; it starts as LEFT|TOP and updateBounds only ORs bits in, so bits
	 * from earlier calls are never cleared.
	 */
	private int LEFT = 2;
	private int RIGHT = 4;
	private int TOP = 8;
	private int BOTTOM = 16;
	private int orientation = LEFT | TOP;

	public PopupWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		setShowMenuBar(false);
		setShowToolBar(false);
		setShowStatusLine(false);
		setHideMargins(true);
		// Builds a tool shell that keeps a title, close box, resize handle and border.
		configurer.setShellStyle(SWT.TOOL | SWT.RESIZE | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		PopupActionBarAdvisor ba = new PopupActionBarAdvisor(configurer);
		ba.setCoolBarVisible(false);
		ba.setStatusLineVisible(false);
		return ba;
	}

	@Override
	public void preWindowOpen() {
		super.preWindowOpen();

	}

	@Override
	public void createWindowContents(Shell shell) {
		// Turned off before super builds the contents, so the cool bar is never shown.
		getWindowConfigurer().setShowCoolBar(false);
		super.createWindowContents(shell);

	}

	/**
	 * Fallback when nothing was pushed: the cursor becomes the anchor point, and with data left
	 * null the default size is used.
	 */
	private Event getDefaultEvent() {

		Event event = new Event();
		Display display = PlatformUI.getWorkbench().getDisplay();
		Point location = display.getCursorLocation();
		event.x = location.x;
		event.y = location.y;
		return event;
	}

	@Override
	public void postWindowCreate() {

		window = getWindowConfigurer().getWindow();
		final Shell shell = window.getShell();
		shell.getBounds();

		// The deactivation listener is not attached on GTK. Passing the popup's own shell as
		// parentShell makes the listener skip the Deactivate it would otherwise send to a parent.
		if(!SWT.getPlatform().equals("gtk"))shell.addShellListener(new PopupShellListener(shell));
		// popEvent clears the helper's slot, so each pushed event places only one window.
		openEvent = PopupWindowHelper.getInstance().popEvent();

		if (openEvent == null) {
			openEvent = getDefaultEvent();
		}

		Point preferredSize;
		if (openEvent.data != null && openEvent.data instanceof Point) {
			preferredSize = (Point) openEvent.data;
		} else {
			preferredSize = new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		}

		Rectangle updatedBounds = updateBounds(openEvent, preferredSize.x,
				preferredSize.y);
		// Builds two RECTs through reflection: a 50x50 square ending at the event point and the
		// final bounds. DrawAnimatedRects with IDANI_CAPTION then animates from the first to the
		// second.
		if(SWT.getPlatform().equals("win32")){
			try {
				Class<?> r1 = Class.forName("org.eclipse.swt.internal.win32.RECT");
				
				Field left = r1.getDeclaredField("left");
				Field top = r1.getDeclaredField("top");
				Field right = r1.getDeclaredField("right");
				Field bottom = r1.getDeclaredField("bottom");
				
				Object o = r1.newInstance();
				left.set(o,openEvent.x -  50);
				top.set(o,openEvent.y -  50);
				right.set(o,openEvent.x);
				bottom.set(o,openEvent.y);
				
				Object o2 = r1.newInstance();
				left.set(o2,updatedBounds.x);
				top.set(o2,updatedBounds.y);
				right.set(o2,updatedBounds.x + updatedBounds.width);
				bottom.set(o2,updatedBounds.y + updatedBounds.height);

				
				Class<?> OSc = Class.forName("org.eclipse.swt.internal.win32.OS");
				Method m = OSc.getDeclaredMethod("DrawAnimatedRects",new Class[]{int.class,int.class,r1,r1});
				m.invoke(OSc, new Object[]{shell.handle, OSc.getDeclaredField("IDANI_CAPTION").get(null), o, o2});

				
			} catch (ClassNotFoundException | IllegalAccessException | InstantiationException | SecurityException | NoSuchFieldException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException e) {
				// native animation not available; the window is shown without it
			}
		}
		else{
			// Eclipse 4.x has no rectangle animation, so the window just takes its bounds below.
		}
		// Runs whether or not the animation succeeded, so the window always ends at the computed
		// bounds.
		shell.setBounds(updatedBounds);
	}

	/**
	 * Flips horizontally only if the preferred width doesn't fit to the right of the point.
	 * Example: monitor 0,0,1920x1080, point (1800,900), size 300x300; deltaRight 120 < 300 gives x
	 * = 1800-300-15 = 1485.
	 */
	private Rectangle updateBounds(Event event, int prefWidth, int prefHeight) {
		Rectangle r = new Rectangle(event.x, event.y, prefWidth, prefHeight);
		Rectangle screenBounds = Display.getCurrent().getBounds();

		Monitor m = null;
		Monitor[] monitors = Display.getCurrent().getMonitors();
		for (int i = 0; i < monitors.length; i++) {
			Monitor mon = monitors[i];
			if (mon.getBounds().contains(event.x, event.y)) {
				m = mon;
				break;
			}
		}

		if (m != null) {
			screenBounds = m.getBounds();
		}

		int deltaRight = (screenBounds.x + screenBounds.width) - r.x;
		int deltaLeft = r.x - screenBounds.x;
		int deltaTop = r.y - screenBounds.y;
		int deltaBottom = (screenBounds.y + screenBounds.height) - r.y;
		if (deltaRight < r.width) {
			r.x = r.x - r.width;
			orientation = orientation | RIGHT;
			r.x -= 15;
		} else {
			orientation = orientation | LEFT;
			r.x +=15;
		}
		// Flips vertically when there is more room above the point than below. In the example,
		// deltaBottom 180 < deltaTop 900 gives y = 900-300-15 = 585.
		if (deltaBottom < deltaTop) {
			r.y = r.y - r.height;
			orientation = orientation | BOTTOM;
			r.y -= 15;
		} else {
			orientation = orientation | TOP;
			r.y +=15;
		}
		
		// Clamps to coordinate 0 and shrinks the window so that it ends 15 pixels short of the
		// anchor point.
		if (r.y < 0){
			r.y = 0;
			r.height = deltaTop -15;
		}
		if (r.x < 0){
			r.x = 0;
			r.width = deltaLeft;
		}
		return r;
	}

	private Region createTailRegion(Point windowSize, Rectangle bounds) {
		Region r = new Region();
		if ((orientation & (TOP | LEFT)) != 0) {
			r.add(new int[] { windowSize.x - 50, windowSize.y - 50,
					windowSize.x + buffer, windowSize.y, windowSize.x + buffer,
					windowSize.y + buffer });
		} else if ((orientation & (TOP | RIGHT)) != 0) {
		} else if ((orientation & (BOTTOM | LEFT)) != 0) {
		} else {
			// BOTTOM | RIGHT
		}
		return r;
	}

	/**
	 * Closes the popup, or a shell opened from it, once focus has gone somewhere else.
	 */
	private class PopupShellListener implements ShellListener {

		private Shell parentShell;

		public PopupShellListener(Shell parentShell) {
			this.parentShell = parentShell;
		}

		@Override
		public void shellActivated(ShellEvent e) {

		}

		@Override
		public void shellClosed(ShellEvent e) {

		}

		@Override
		public void shellDeactivated(ShellEvent e) {

			Shell s = (Shell) e.getSource();
			// Runs the focus check later on the UI thread, so it sees which control took focus
			// after the deactivation.
			UIJob job = new UIJob("Popup window deactivation") {

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					boolean isParentActive = false;
					Control c = Display.getCurrent().getFocusControl();
					// With no focus control at all, the job does nothing and the shell stays open.
					if (c == null) {
						return Status.CANCEL_STATUS;
					} else if (c != null && !c.getShell().equals(s)) {
						// Focus returned to the shell this one was opened from, so that shell must
						// not be told to deactivate.
						if (c.getShell().equals(parentShell)
								&& !parentShell.equals(s)) {
							isParentActive = true;
						} else {
							// focus moved into a child of the popup: keep it open
							Composite comp;
							comp = c.getParent();
							// Walks up the parent chain of the focused control. Finding this shell
							// means focus went to a shell opened from it, which then gets its own
							// listener with this shell as its parent and closes the same way.
							while (comp != null) {
								if (comp.equals(s)) {
									c.getShell().addShellListener(
											new PopupShellListener(s));
									return Status.CANCEL_STATUS;
								}
								comp = comp.getParent();
							}
						}
					}

					if (s != null && !s.isDisposed()) {
						// Removed before closing so that this shell schedules no further
						// deactivation jobs.
						s.removeShellListener(PopupShellListener.this);
						if (!isParentActive && !parentShell.equals(s)) {
							Event ev = new Event();
							// Passes the deactivation up to the parent shell, so its own listener
							// can close it too.
							parentShell.notifyListeners(SWT.Deactivate, ev);
						}
						
						s.close();

					}
					return Status.OK_STATUS;
				}
			};
			job.setPriority(Job.INTERACTIVE);
			job.schedule();
		}

		@Override
		public void shellDeiconified(ShellEvent arg0) {

		}

		@Override
		public void shellIconified(ShellEvent arg0) {

		}

	}

	/**
	 * Builds the popup's actions, even though the window hides all of its bars.
	 */
	private class PopupActionBarAdvisor extends DefaultActionBarAdvisor {

		IActionBarConfigurer config;

		public PopupActionBarAdvisor(IActionBarConfigurer configurer) {
			super(PopupWindowAdvisor.this, configurer);
			this.config = configurer;
		}

		@Override
		public void fillActionBars(int flags) {
			// A proxy fill only rebuilds the menu bar; any other fill creates and places the
			// actions.
			if ((flags & ActionBarAdvisor.FILL_PROXY) != 0) {
				if ((flags & ActionBarAdvisor.FILL_MENU_BAR) != 0) {
					this.actionBuilder.populateMenuBar(this.getActionBarConfigurer());
				}
			} else {
				this.actionBuilder.makeAndPopulateActions(this.config.getWindowConfigurer(), this.getActionBarConfigurer());
			}
		}
	}

}
