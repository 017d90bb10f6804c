/*
 * Equinox application entry point whose start builds an ApplicationsManager from the extension
 * registry and returns it; stop does nothing.
 */
package com.ibm.rcp.dombrowser.bootstrap;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

public class BootstrapApplication implements IApplication {

    public BootstrapApplication() {
    }

    public Object start(IApplicationContext context) throws Exception {
        return new ApplicationsManager();
    }

    public void stop() {
    }
}
