package com.ibm.rcp.platform.personality.popup;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Slide open and close animations for a shell. Each frame runs on the calling thread, so the
 * caller blocks until the animation ends.
 */
public class ActionUtils {

	/**
	 * Sets both the frame delay (1000 / 25 = 40 ms) and the step per frame (size / 25).
	 */
	public static final int FRAMES_TO_OPEN = 25;
	public static final int SECONDS_TO_OPEN = 10;
	/**
	 * Direction codes are read from Event.type. Any other value slides top to bottom.
	 */
	public static final int OPEN_TOP_TO_BOTTOM = 0;
	public static final int OPEN_BOTTOM_TO_TOP = 1;
	public static final int OPEN_LEFT_TO_RIGHT = 2;
	public static final int OPEN_RIGHT_TO_LEFT = 3;

	/**
	 * Displays a slide open animation. The direction is taken from the
	 * event's type, the start location from the event's x and y.
	 * 
	 * @param window
	 *            the window of the application
	 * @param event 
	 *            the event carrying the direction and location
	 * @param preferredWidth
	 *            the preferred width
	 * @param preferredHeight
	 *            the preferred height
	 */
	public static void slideOpen(IWorkbenchWindow window, final Event event,
			int preferredWidth, int preferredHeight) {
		final Shell dialogShell = window.getShell();

		// The location is set first so the bounds read below start at the event position.
		dialogShell.setLocation(new Point(event.x, event.y));

		final Rectangle bounds = dialogShell.getBounds();

		int dest = 0;
		switch (event.type) {
		case OPEN_TOP_TO_BOTTOM:
			bounds.height = 0;
			dest = preferredHeight;
			break;
		case OPEN_BOTTOM_TO_TOP:
			bounds.height = 0;
			// Y starts at the event's y and moves up by each step as the height grows, so the
			// bottom edge stays put.
			bounds.y = event.y;
			dest = preferredHeight;
			break;

		case OPEN_LEFT_TO_RIGHT:
			bounds.width = 0;
			dest = preferredWidth;
			break;

		case OPEN_RIGHT_TO_LEFT:
			bounds.width = 0;
			bounds.x = event.x;
			dest = preferredWidth;
			break;
		default:
			bounds.height = 0;
			dest = preferredHeight;
		}
		dialogShell.setBounds(bounds);
		// For example, dest 300 gives step 12 and 25 frames. With dest under 25 the step is 1 and
		// there are dest frames. With dest 310 the step is 12 and the loop runs 26 frames, ending
		// 2 pixels past dest.
		final int increment = Math.max(1, dest / FRAMES_TO_OPEN);

		// Execute the minimum number of times necessary to open the whole window
		// However, don't stop in the middle of the animation
		Thread newThread = new Thread() {
			public void run() {

				switch (event.type) {
				case OPEN_TOP_TO_BOTTOM:
					bounds.height += increment;
					break;
				case OPEN_BOTTOM_TO_TOP:
					bounds.height += increment;
					bounds.y -= increment;
					break;
				case OPEN_LEFT_TO_RIGHT:
					bounds.width += increment;
					break;
				case OPEN_RIGHT_TO_LEFT:
					bounds.width += increment;
					bounds.x -= increment;
					break;
				default:
					bounds.height += increment;
					break;
				}
				dialogShell.setBounds(bounds);

				// force any pending redraws to be taken care of
				dialogShell.getDisplay().update();
			}
		};

		Thread cleanupThread = new Thread() {
			public void run() {
				dialogShell.layout();
				dialogShell.setLayoutDeferred(false);
				dialogShell.update();
			}
		};

		newThread.setPriority(Thread.MAX_PRIORITY);
		// Layout is deferred while resizing so children are not laid out every frame. The cleanup
		// step lays out once and lifts the deferral.
		dialogShell.setLayoutDeferred(true);
		for (int i = 0; i < dest; i += increment) {
			// run() is called directly, so no thread is started and setPriority has no effect. The
			// frame runs here, and SWT requires this to be the display thread.
			newThread.run();
			try {
				Thread.sleep(1000/FRAMES_TO_OPEN);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Run the cleanup thread
		cleanupThread.run();
		try {
			Thread.sleep(1000/FRAMES_TO_OPEN);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method creates the slide close animation and closes the dialog
	 * afterwards. The direction is taken from the event's type.
	 * 
	 * @param dialog
	 *            the dialog to close
	 * @param event
	 *            the event carrying the direction
	 */
	public static void slideClose(final Window dialog, final Event event) {

		final Shell dialogShell = dialog.getShell();
		final Rectangle bounds = dialogShell.getBounds();
		// Vertical directions count down the height; all others count down the width.
		int currentHeight = event.type == OPEN_BOTTOM_TO_TOP || event.type == OPEN_TOP_TO_BOTTOM ? bounds.height : bounds.width;
		final int increment = Math.max(1, currentHeight / FRAMES_TO_OPEN);

		// Execute the minimum number of times necessary to close the whole
		// window
		// However, don't stop in the middle of the animation
		Thread newThread = new Thread() {
			public void run() {
				switch (event.type) {
				case OPEN_TOP_TO_BOTTOM:
					bounds.height -= increment;
					break;
				case OPEN_BOTTOM_TO_TOP:
					bounds.height -= increment;
					bounds.y += increment;
					break;

				case OPEN_LEFT_TO_RIGHT:
					bounds.width -= increment;
					break;

				case OPEN_RIGHT_TO_LEFT:
					bounds.width -= increment;
					bounds.x += increment;
					break;

				default:
					bounds.height -= increment;
					break;
				}

				dialogShell.setBounds(bounds);

				// force any pending redraws to be taken care of
				dialogShell.getDisplay().update();
			}
		};

		Thread cleanupThread = new Thread() {
			public void run() {
				// Closes the dialog, then gives focus back to the active workbench window's shell.
				dialog.close();
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setFocus();
			}
		};

		newThread.setPriority(Thread.MAX_PRIORITY);
		dialogShell.setLayoutDeferred(true);
		// Runs ceil(size / step) frames. For example, size 310 with step 12 gives 26 frames,
		// ending 2 pixels past zero.
		while (currentHeight > 0) {
			newThread.run();
			// At this point, we don't care about layouts or redrawing the
			// widgets within the window.
			// Now, we just want to move the location of the window.

			try {
				Thread.sleep(1000/FRAMES_TO_OPEN);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			currentHeight -= increment;

		}

		// Run the cleanup (closing of the window) now
		cleanupThread.run();
		try {
			Thread.sleep(1000/FRAMES_TO_OPEN);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
