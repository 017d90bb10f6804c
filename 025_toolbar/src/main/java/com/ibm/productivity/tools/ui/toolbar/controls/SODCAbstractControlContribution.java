package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.rcp.jface.action.SControlContribution;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Control contribution that registers itself with the SODC tool bar item
 * manager.
 */
public abstract class SODCAbstractControlContribution
    extends SControlContribution
    implements ISODCToolBarItem, IExecutableExtension {

    protected String id;
    protected String activityId;
    private boolean isRegistered = false;

    /**
     * Creates a new SODCAbstractControlContribution without an id.
     */
    public SODCAbstractControlContribution() {
        super();
    }

    /**
     * Creates a new SODCAbstractControlContribution with the given id.
     * 
     * @param id identifier for the toolbar item
     */
    public SODCAbstractControlContribution(String id) {
        super();
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.IExecutableExtension#setInitializationData
     * (org.eclipse.core.runtime.IConfigurationElement, java.lang.String,
     * java.lang.Object)
     */

    public void setInitializationData(IConfigurationElement config,
        String propertyName, Object data) throws CoreException {
        // If the id attribute is missing, the id given to the constructor is kept. activityId is
        // always taken from the configuration.
        String controlId = config.getAttribute("id");
        if (controlId != null) {
            id = SODCToolBarItemManager.getItemIdfromControlId(controlId);
        }
        activityId = SODCToolBarItemManager.getActivityIdfromConfig(config);
    }

    /**
     * Update the SODC tool bar item manager
     * 
     * @param item
     *            the parent of the ToolBar
     */
    public void updateToSODC(Composite item) {
        // Registers at most once per instance. The flag is set before adding, so repeated calls
        // never add the item twice. With a parent, the item is registered under that parent's
        // workbench window; without one, it is registered only by activity id.
        if (!isRegistered) {
            isRegistered = true;
            if (item != null) {
                IWorkbenchWindow window = BarStatusManager.getWorkbenchWindowForControl(item);
                SODCToolBarItemManager.add(window, activityId, this);
            } else {
                SODCToolBarItemManager.add(activityId, this);
            }
        }
    }

    /**
     * Clean up after ourselves.
     */
    public void dispose() {
        // Removes the item from the manager even if it never registered, and does so before the
        // superclass disposes.
        SODCToolBarItemManager.remove(activityId, this);
        super.dispose();
    }
}
