package com.ibm.productivity.tools.fileassociation;

import com.ibm.productivity.tools.filetype.Configuration;

/**
 * Abstract implementation of {@link com.ibm.productivity.tools.fileassociation.IAssociation}.
 *
 */
public abstract class AbstractAssociation extends Policy implements IAssociation {

    private static final String PROVISION_OPERATION = "provisioningOperation"; //$NON-NLS-1$

    private static final String DEBUG_REGDLL_EXTS = "debugRegDllExts"; //$NON-NLS-1$

    /** The configuration this abstract association class is working on */
    protected Configuration configuration;

    /**
     * A particular implementation need a {@link Configuration}
     *
     * @param conf
     */
    public AbstractAssociation(Configuration conf) {
        // The configuration is not checked here. isShared dereferences it, so subclasses must pass
        // a non-null one.
        configuration = conf;
    }

    /**
     * Validate if current installation is a "update" operation.
     *
     * @return true if this is a "update" operation.
     */
    public boolean isUpgrade() {
        // The property is read on every call, so its value may change between calls. When it is
        // unset, equalsIgnoreCase gets null and the result is false.
        String operation = System.getProperty(PROVISION_OPERATION);
        return "update".equalsIgnoreCase(operation); //$NON-NLS-1$
    }

    /**
     * Validate if current installation is a "uninstall" operation.
     *
     * @return true if this is a "uninstall" operation.
     */
    public boolean isUninstall() {
        String operation = System.getProperty(PROVISION_OPERATION);
        return "uninstall".equalsIgnoreCase(operation); //$NON-NLS-1$
    }

    /**
     * Test whether the current user has admin priority
     *
     * @return true if current user has admin priority, false otherwise.
     */
    public abstract boolean isCurrentUserAdmin();

    /**
     * Returns the extensions given by the debug system property, or null if it is not set.
     */
    public String debugExts() {
        String exts = System.getProperty(DEBUG_REGDLL_EXTS);
        return exts;
    }

    /**
     * Sharing comes from the configuration, not from a system property.
     */
    public boolean isShared() {
        return configuration.isShared();
    }
}
