// Stand-in for the platform's com.ibm.rcp.lifecycle.application.BundleControl (not available): it starts
// the bundle that contributes the named Eclipse application.
package com.ibm.rcp.lifecycle.application;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

public class BundleControl {

    private final String applicationId;

    public BundleControl(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Starts the bundle that contributes the application extension with this id; an unknown id
     * starts nothing.
     */
    public void start() {
        IExtension extension = Platform.getExtensionRegistry().getExtension("org.eclipse.core.runtime.applications", applicationId);
        Bundle bundle = extension == null ? null : Platform.getBundle(extension.getContributor().getName());
        if (bundle != null) {
            try {
                bundle.start(Bundle.START_TRANSIENT);
            } catch (BundleException e) {
                Platform.getLog(BundleControl.class).error("Could not start " + bundle.getSymbolicName(), e);
            }
        }
    }
}
