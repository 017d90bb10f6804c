/*
 * Starts and stops the toolbar plug-in, keeps the running instance in a static field for
 * getDefault, and registers a perspective listener that turns SODC toolbars off when a perspective
 * is deactivated. start publishes the instance and then schedules the listener setup on the UI
 * thread. That setup attaches the listener to the active window, and through a window listener to
 * each window opened later. It detaches the listener when a window closes. stop clears the shared
 * instance before the superclass shuts the plug-in down.
 */
package com.ibm.productivity.tools.ui.toolbar;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;

import java.util.logging.Logger;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The shared instance
	private static Activator plugin;
    
    static final private Logger logger = Logger.getLogger(Activator.class
			.getPackage().getName());
	
    private static final String CLASS_NAME = Activator.class.getName();
    
	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.ibm.productivity.tools.ui.toolbar"; //$NON-NLS-1$
    
	/**
	 * One listener object is shared by every window it is attached to. Only deactivation does
	 * work; the other callbacks do nothing beyond the adapter.
	 */
	IPerspectiveListener perspectiveListener = new PerspectiveAdapter() {

		// Looks up the control that BarStatusManager holds for the page. When there is none,
		// nothing is hidden. Otherwise the control's toolbars are set inactive and all SODC
		// toolbars of the page's window are hidden for the perspective being left.
		private void hideToolbars(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
			// If there are any currently visible toolbars, hide them all
			SuperODCControl control = BarStatusManager
					.getSuperODCControl(page);
			if(control!=null)
			{
				SODCToolbarManager.getInstance().setActive(control, false);
				ToolbarController.hideAllSODCToolbars(page.getWorkbenchWindow(),perspective);
			}
		}
		@Override
		public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		}
		
		@Override
		public void perspectiveDeactivated(IWorkbenchPage page,IPerspectiveDescriptor perspective) {
			hideToolbars(page, perspective);
		}

		@Override
		public void perspectiveClosed(IWorkbenchPage page,IPerspectiveDescriptor perspective) {
		}

		@Override
		public void perspectivePreDeactivate(IWorkbenchPage page,
				IPerspectiveDescriptor perspective) {
			super.perspectivePreDeactivate(page, perspective);
		}
		
	};
	
	public void setupPerspectiveListener() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// asyncExec defers the registration to the display's event loop, so start returns without
		// waiting for a workbench window to exist.
		workbench.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow win = workbench.getActiveWorkbenchWindow();
				// If no window is active when the runnable runs, neither the window listener nor
				// any perspective listener is registered.
				if (win != null) {
					workbench
							.addWindowListener(new IWindowListener() {

								@Override
								public void windowActivated(IWorkbenchWindow window) {
								}

								@Override
								public void windowClosed(IWorkbenchWindow window) {
									window.removePerspectiveListener(perspectiveListener);
								}

								@Override
								public void windowDeactivated(IWorkbenchWindow window) {
								}

								@Override
								public void windowOpened(IWorkbenchWindow window) {
									window.addPerspectiveListener(perspectiveListener);
								}
					});

					// The window already open gets the listener directly, because windowOpened
					// fires only for windows opened after the window listener is added.
					win.addPerspectiveListener(perspectiveListener);
				}
			}
		});
     }

    

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
	    logger.entering(CLASS_NAME, "start");	    
		super.start(context);
		// Set before setupPerspectiveListener, so getDefault returns this instance from here on.
		plugin = this;    	
                 setupPerspectiveListener();
       			logger.exiting(CLASS_NAME, "start");
	}

	

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared first, so getDefault returns null as soon as stopping begins.
		plugin = null;
		super.stop(context);

	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
