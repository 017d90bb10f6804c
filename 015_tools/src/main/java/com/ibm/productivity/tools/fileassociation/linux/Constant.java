package com.ibm.productivity.tools.fileassociation.linux;

import java.io.File;

/**
 * The default setting constant interface which is applying to UNIX system.
 *
 * <p><b>Linux user</b>: <br>
 * {@link #USERNAME} <br> {@link #LOCAL_USR}</p>
 *
 * <p><b>File/folder</b>: <br>
 *
 * <ul>
 * <li>Desktops: {@link #SHARE_APPLICATION}</li>
 * <li>Mimetype: {@link #MIMETYPEDIR}</li>
 * <li>defaults.list: {@link #DEFAULT_LIST_FILE}</li>
 * <li>mimeinfo.cache: {@link #MIMEINFO_CACHE_FILE}</li>
 * <li>Icons: {@link #USR_ICON_PATH} + {@link #DEFAULT_THEME} + {@link #ICONSIZES}</li>
 * </ul>
 * </p>
 *
 */
public interface Constant {

    /** The desktop files store path */
    public static final String SHARE_APPLICATION = "share" + File.separator + "applications" + File.separator; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /** The mime type icon path */
    public static final String USR_ICON_PATH = "share" + File.separator + "icons"; //$NON-NLS-1$ //$NON-NLS-2$

    /** The default theme, used to reference to mimetype icon */
    public static final String DEFAULT_THEME = "hicolor"; //$NON-NLS-1$

    /**
     * The array of different file sizes used to identify icons
     * under <code>share/icons/hicolor/</code>
     */
    public static final String[] ICONSIZES = {"48x48", "32x32", "24x24", "16x16"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    /** The folder path to store mime type icons */
    public static final String MIMETYPEDIR = "mimetypes"; //$NON-NLS-1$

    /** The current user's home directory */
    public static final String USERNAME = System.getProperty("user.home"); //$NON-NLS-1$

    /** The per-user base path for settings files */
    public static final String LOCAL_USR = USERNAME + File.separator + ".local" + File.separator; //$NON-NLS-1$

    /** The base path used for global installation */
    public static final String GLOBAL_USR = File.separator + "usr" + File.separator; //$NON-NLS-1$

    /**
     * The defaults.list file, which is a list of associations, applications grouped by mime_type.
     */
    public static final String DEFAULT_LIST_FILE = "defaults.list"; //$NON-NLS-1$

    /**
     * The mimeinfo.cache file, which lists the applications for each mime type.
     */
    public static final String MIMEINFO_CACHE_FILE = "mimeinfo.cache"; //$NON-NLS-1$

    /**
     * defaults.cache header
     */
    public static final String DEFAULTS_CACHE_HEADER = "[MIME Cache]"; //$NON-NLS-1$

    /**
     * defaults.list header
     */
    public static final String DEFAULTS_LIST_HEADER = "[Default Applications]"; //$NON-NLS-1$

    /**
     * Linux shell declared
     */
    public static final String SHELL_DECLARE = "#!/bin/sh\n";
}
