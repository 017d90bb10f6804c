package com.ibm.rcp.dombrowser.bootstrap;

import org.eclipse.core.runtime.IPlatformRunnable;

public class BootstrapApplication implements IPlatformRunnable {

    public BootstrapApplication() {
    }

    public Object run(Object args) throws Exception {
        // Building the manager loads the URL mappings; it is also the returned result.
        return new ApplicationsManager();
    }
}
