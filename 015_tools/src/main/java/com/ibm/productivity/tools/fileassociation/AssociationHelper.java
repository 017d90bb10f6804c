package com.ibm.productivity.tools.fileassociation;

import com.ibm.productivity.tools.fileassociation.linux.GNOME212PlusRegister;
import com.ibm.productivity.tools.fileassociation.w32.WindowsRegister;
import com.ibm.productivity.tools.filetype.Configuration;

import org.eclipse.core.runtime.Platform;

/**
 *
 * According to what operating system the current platform is running
 * on, it will return different implementation of {@link IAssociation}.
 *
 */
public class AssociationHelper {

    /**
     * Test whether the platform is running on windows or not.
     *
     * @return True if the platform is running on windows, False otherwise.
     */
    public static final boolean runningOnWindows() {
    	// Platform.getOS() returns the running OS constant; the comparison ignores case.
    	return Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32);
    }

    /**
     * Test whether the platform is running on Linux or not.
     *
     * @return True if the platform is running on Linux, False otherwise.
     */
    public static final boolean runningOnLinux() {
        return Platform.getOS().equalsIgnoreCase(Platform.OS_LINUX);
    }

    /**
     * Get the implementation of {@link IAssociation} according to what operating system the platform is running on.
     *
     * @param conf
     * @return the implementation, or null if the operating system is not supported.
     */
    public static IAssociation getImp(Configuration conf) {
        // Null is rejected before the OS check, so a null configuration throws even on an
        // unsupported OS.
        if(conf == null) {
            throw new IllegalArgumentException("Configuration is null."); //$NON-NLS-1$
        }
        // Stays null on any OS other than Windows and Linux, so callers must check the result
        // before using it.
        IAssociation registerImp = null;
        if(runningOnWindows()) {
            registerImp = new WindowsRegister(conf);
        } else if(runningOnLinux()) {
            registerImp = new GNOME212PlusRegister(conf);
        }
        return registerImp;
    }
}
