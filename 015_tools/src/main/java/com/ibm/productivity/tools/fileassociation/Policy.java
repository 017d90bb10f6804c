/*
 * Picks the file-association policy from the rcp.install.config system property. When the property
 * is unset it counts as "user". Any value other than "user" (case-insensitive) selects MULTIUSER;
 * otherwise PERMACHINE is returned. Subclasses supply isShared and isCurrentUserAdmin.
 */
package com.ibm.productivity.tools.fileassociation;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract implementation of {@link IPolicy};
 *
 */
public abstract class Policy implements IPolicy {

    private Logger logger = Logger.getLogger("com.ibm.productivity.tools.filetype"); //$NON-NLS-1$

    private static final String CLAZZ = Policy.class.getName();

    private static final String INSTALL_CONFIG = "rcp.install.config"; //$NON-NLS-1$

    private boolean isMultiUserMode() {
        String userMode = System.getProperty(INSTALL_CONFIG, "user"); //$NON-NLS-1$

        logger.logp(Level.FINEST, CLAZZ, "isMultiUserMode", "user mode : '" + userMode + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return !"user".equalsIgnoreCase(userMode); //$NON-NLS-1$
    }

    /**
     * @see IPolicy#getCurrentPolicy()
     */
    public int getCurrentPolicy() {
        if (isMultiUserMode()) {
            return MULTIUSER;
        } else {
            // SINGLEUSER is never returned here, so a plain "user" install still maps to
            // PERMACHINE.
            return PERMACHINE;
        }
    }
}
