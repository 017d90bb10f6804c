/*
 * Writes, checks and removes a freedesktop .desktop launcher for one Application and copies its
 * icons into the hicolor theme. Each public operation first calls setUsrPathFromPolicy. When a
 * policy is set, that picks /usr/ or ~/.local/ as the base path; without one, the path from the
 * constructor or setUsrPath stays. register makes the executable runnable and may create a
 * symbolic link to it. It then writes an entry listing the MIME types of the configuration's
 * extensions bound to this application, and copies icons. unRegister deletes the entry, the link
 * and the icons. Set the configuration before register, since it reads extensions and the launcher
 * bundle path.
 */
package com.ibm.productivity.tools.fileassociation.linux;

import com.ibm.productivity.tools.fileassociation.IPolicy;
import com.ibm.productivity.tools.fileassociation.IRegister;
import com.ibm.productivity.tools.filetype.Application;
import com.ibm.productivity.tools.filetype.Configuration;
import com.ibm.productivity.tools.filetype.FileExtension;
import com.ibm.productivity.tools.filetype.FileUtil;
import com.ibm.productivity.tools.filetype.Message;
import com.ibm.productivity.tools.filetype.ProcessHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The implementation for linux file application registration. (Has linux desktop launcher logic included).
 *
 */
public class ApplicationReg implements IRegister, Constant {

    private Logger logger = Logger.getLogger("com.ibm.productivity.tools.filetype"); //$NON-NLS-1$

    private static final String CLAZZ = ApplicationReg.class.getName();

    private Application app;

    /**
     * Base directory ending in a separator, to which SHARE_APPLICATION and USR_ICON_PATH are
     * appended.
     */
    private String usrPath;

    /**
     * While null, setUsrPathFromPolicy leaves usrPath as it is.
     */
    private IPolicy policy = null;

    private Configuration configuration = null;

    /**
     * Leaves app and usrPath null, so setApplication and either setUsrPath or setPolicy must be
     * called before any operation.
     */
    public ApplicationReg() {
    }

    /**
     * Constructor
     *
     * @param application
     */
    public ApplicationReg(Application application) {
        this.app = application;
        // Starts at the global /usr/ base; a policy, if set later, overrides it on every call.
        usrPath = GLOBAL_USR;
    }

    /**
     * Set the {@link IPolicy}
     *
     * @param policy
     */
    public void setPolicy(IPolicy policy) {
        this.policy = policy;
    }

    /**
     * Set the base path under which desktop and icon files are placed.
     *
     * @param path
     */
    public void setUsrPath(String path) {
        // Overwritten at the next operation if a policy is set.
        this.usrPath = path;
    }

    /**
     * Set the application to this file application registration
     *
     * @param application
     */
    public void setApplication(Application application) {
        this.app = application;
    }

    /**
     * Set the configuration to this file application registration
     *
     * @param conf
     */
    public void setConfiguration(Configuration conf) {
        this.configuration = conf;
    }

    /**
     * Test application's desktop already existed or not.
     *
     * @return true if desktop file exists and contains expected executable name, otherwise false.
     */
    public boolean exists() {
        String method = "exists"; //$NON-NLS-1$
        logger.entering(CLAZZ, method);
        boolean rt = false;
        // Recomputes the base so the lookup uses the same location that register writes to.
        setUsrPathFromPolicy();
        try {
            // Any I/O failure is logged and reported as false.
            rt = checkExists();
        } catch (FileNotFoundException e) {
            logger.logp(Level.WARNING, CLAZZ, method, "Can't find desktop when check application '" //$NON-NLS-1$
                    + app.getDesktopName() + "'.", e); //$NON-NLS-1$
        } catch (IOException e) {
            logger.logp(Level.WARNING, CLAZZ, method, "IOException occurs when check application '" + //$NON-NLS-1$
                    app.getDesktopName() + "'.", e); //$NON-NLS-1$
        }
        logger.exiting(CLAZZ, method);
        return rt;
    }

    /**
     * Check whether the applicatin is exist or not.
     *
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    private boolean checkExists() throws FileNotFoundException, IOException {
        InputStream input = null;
        String desktopName = app.getDesktopName() + ".desktop"; //$NON-NLS-1$
        // With the global base this is /usr/share/applications/<desktop name>.desktop.
        String deskPath = usrPath + SHARE_APPLICATION + desktopName;
        File deskFile = new File(deskPath);
        try {
            if (!deskFile.exists() || !deskFile.isFile()) {
                return false;
            }
            Properties prop = new Properties();
            input = new FileInputStream(deskFile);
            // Loads the Exec= line that register writes.
            prop.load(input);
            String exec = prop.getProperty("Exec"); //$NON-NLS-1$
            // If Exec names the symbolic link, it is replaced by the link's canonical path, which
            // resolves to the real executable when the link exists. That lets the check below
            // match getExec.
            if (exec != null && app.getSymbolLink() != null && exec.indexOf(app.getSymbolLink()) > -1) {
            	File f = new File(app.getSymbolLink());
            	exec = f.getCanonicalPath();
            }
            // A substring test, so the quoted form "path" %U written by register still matches.
            if(exec != null && exec.indexOf(app.getExec()) > -1) {
                return true;
            }
        } finally {
            if (input != null) {
                input.close();
            }
        }
        return false;
    }

    /**
     * @see com.ibm.productivity.tools.fileassociation.IRegister#register()
     */
    public boolean register() {
        String method = "register"; //$NON-NLS-1$
        logger.entering(CLAZZ, method);
        // Only the caught IOExceptions turn this false.
        boolean rt = true;
        PrintWriter pwriter = null;
        String desktopName = app.getDesktopName() + ".desktop"; //$NON-NLS-1$
        setUsrPathFromPolicy();
        try {
            // chmod 755 makes the executable runnable before the launcher points at it.
            changeExecutePremission();

            // With a symbolic link configured, Exec names the link, which is recreated to point at
            // getExec; otherwise Exec names the executable directly.
            String execName = app.getSymbolLink();
            if (execName == null) {
            	execName = app.getExec();
            } else {
            	createSymbolLink();
            }
            String applicationDir = usrPath + SHARE_APPLICATION;
            String deskPath = applicationDir + desktopName;
            File deskFile = new File(deskPath);
            if (!deskFile.exists() || !deskFile.isFile()) {
                new File(applicationDir).mkdirs();
                deskFile.createNewFile();
            }
            logger.logp(Level.FINE, CLAZZ, method, "Create desktop file '" + deskPath + "'."); //$NON-NLS-1$ //$NON-NLS-2$
            StringBuffer mimeType = new StringBuffer();
            FileExtension[] exts = configuration.getFileExtensions();
            // Identity comparison: only extensions whose supported app is this same Application
            // instance count. Two such extensions with types a/x and a/y yield "a/x;a/y".
            for (int i = 0; i < exts.length; i++) {
                if (exts[i].getSupportedApp() == app) {
                    mimeType.append(exts[i].getMimeType());
                    mimeType.append(';');
                }
            }
            // Drops the trailing separator; with no matching extension, MimeType= is written
            // empty.
            if (mimeType.length() > 0) {
                mimeType.deleteCharAt(mimeType.length() - 1);
            }
            // FileOutputStream truncates any earlier entry, so re-registering rewrites it whole.
            pwriter = new PrintWriter(new FileOutputStream(deskFile));
            pwriter.print("[Desktop Entry]\n"); //$NON-NLS-1$
            pwriter.print("Encoding=UTF-8\n"); //$NON-NLS-1$
            pwriter.print("Name=" + app.getName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            pwriter.print("NoDisplay="+app.isDisplay()+"\n");//$NON-NLS-1$
            pwriter.print("Type=Application\n"); //$NON-NLS-1$
            pwriter.print("MimeType=" + mimeType.toString() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            // The quotes keep a path with spaces as one argument; %U passes the opened files or
            // URLs.
            pwriter.print("Exec=\"" + execName + "\" %U\n"); //$NON-NLS-1$//$NON-NLS-2$
            pwriter.print("Icon=" + app.getIcon() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            pwriter.print("Terminal=false\n"); //$NON-NLS-1$
            pwriter.print("Categories=Application;Office\n\n"); //$NON-NLS-1$
            // Icons are copied before the writer is closed in finally, and the buffered entry
            // reaches disk only on that close.
            createAppIconFile();
        } catch (FileNotFoundException e) {
            logger.logp(Level.WARNING, CLAZZ, method, "FileNotFoundException when creating desktop.", e); //$NON-NLS-1$
            rt = false;
        } catch(IOException io) {
            logger.logp(Level.WARNING, CLAZZ, method, "Can't create desktop file '" + desktopName + "'.", io); //$NON-NLS-1$ //$NON-NLS-2$
            rt = false;
        } finally {
            if (pwriter != null) {
                // PrintWriter does not throw on write errors, so such errors never reach the
                // catches above.
                pwriter.close();
                pwriter = null;
            }
        }
        logger.exiting(CLAZZ, method);
        return rt;
    }

    private void createSymbolLink() {
    	// -sf replaces any existing link or file at the link path.
    	String[] linkCmd = new String[] {"ln", "-sf", app.getExec(), app.getSymbolLink()}; //$NON-NLS-1$
    	ProcessHelper.exec(linkCmd);
	}

    private void cleanSymbolLink() {
    	String symbol = app.getSymbolLink();
    	if (symbol != null) {
    		File symbollink = new File(symbol);
    		// The delete result is ignored, so an absent link is not an error.
    		symbollink.delete();
    	}
	}

	/**
     * @see com.ibm.productivity.tools.fileassociation.IRegister#unRegister()
     */
    public boolean unRegister() {
        String method = "unregister"; //$NON-NLS-1$
        logger.entering(CLAZZ, method);
        setUsrPathFromPolicy();
        String desktopName = app.getDesktopName() + ".desktop"; //$NON-NLS-1$
        String deskPath = usrPath + SHARE_APPLICATION + desktopName;
        logger.logp(Level.FINE, CLAZZ, method, "Remove desktop file '" + deskPath + "'."); //$NON-NLS-1$ //$NON-NLS-2$
        File deskFile = new File(deskPath);
        if (deskFile.exists() && deskFile.isFile()) {
            deskFile.delete();
        }
        cleanSymbolLink();
        cleanAppIconFile();
        logger.exiting(CLAZZ, method);
        // Returns true whether or not the deletions succeeded.
        return true;
    }

    /**
     * Create/copy icons for the application.
     *
     * <p>
     * This only can be executed if the 0x10 flag is set in the {@link Application}
     * target platform.
     * </p>
     */
    private void createAppIconFile() {
        // Bit 0x10 of the target platform gates icon work; cleanAppIconFile checks the same bit,
        // so removal mirrors creation.
        if ((app.getTargetPlatform() & 0x10) == 0) {
            return;
        }
        String unixIcon = app.getUnixIcon();
        if (unixIcon != null) {
            createIconFile(unixIcon);
        }
        String[] typeIcons = app.getTypeIcons();
        // Type icons get this configured extension appended, while the unix icon name is used as
        // given.
        String iconExntension = Message.getMessage("str.linuxicon.type"); //$NON-NLS-1$
        for (int i = 0; i < typeIcons.length; i++) {
            createIconFile(typeIcons[i] + iconExntension);
        }
    }

    private void createIconFile(String iconName) {
        String srcIcon = configuration.getLauncherBundlePath() + Message.getMessage("str.linuxicon.folder"); //$NON-NLS-1$
        // One suffix per entry of ICONSIZES, in the same order; the list must have at least as
        // many entries as ICONSIZES.
        String[] exts = Message.getMessage("str.iconsize.array").split(","); //$NON-NLS-1$ //$NON-NLS-2$
        // iconName must contain a dot, because the size suffix is inserted before the first one.
        int dotIndex = iconName.indexOf('.');

        for (int i = 0; i < ICONSIZES.length; i++) {
            // USR_ICON_PATH has no trailing separator, so one is added, e.g.
            // /usr/share/icons/hicolor/48x48/mimetypes/.
            String dest = usrPath + USR_ICON_PATH + File.separator + DEFAULT_THEME + File.separator + ICONSIZES[i]
                    + File.separator + MIMETYPEDIR + File.separator;
            File destFile = new File(dest);
            if (!destFile.exists() || !destFile.isDirectory()) {
                destFile.mkdirs();
            }
            dest += iconName;
            logger.logp(Level.FINE, CLAZZ, "createAppIconFile", "Create app icon file '" + dest + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // If the first suffix is S, source "app.png" becomes "appS.png" in the bundle folder
            // and is copied under the 48x48 directory as "app.png".
            FileUtil.copyFile(srcIcon + iconName.substring(0, dotIndex) + exts[i] + iconName.substring(dotIndex), dest);
        }
    }

    private void cleanAppIconFile() {
        if ((app.getTargetPlatform() & 0x10) == 0) {
            return;
        }
        String unixIcon = app.getUnixIcon();
        if (unixIcon != null) {
            cleanIconFile(unixIcon);
        }
        String[] typeIcons = app.getTypeIcons();
        String iconExntension = Message.getMessage("str.linuxicon.type"); //$NON-NLS-1$
        for (int i = 0; i < typeIcons.length; i++) {
            cleanIconFile(typeIcons[i] + iconExntension);
        }
    }

    /**
     * Deletes the same destination names that createIconFile writes, one per size.
     */
    private void cleanIconFile(String iconName) {
        for (int i = 0; i < ICONSIZES.length; i++) {
            String dest = usrPath + USR_ICON_PATH + File.separator + DEFAULT_THEME + File.separator + ICONSIZES[i]
                    + File.separator + MIMETYPEDIR + File.separator + iconName;
            File destFile = new File(dest);
            logger.logp(Level.FINE, CLAZZ, "cleanAppIconFile", "Remove app icon file '" + dest + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (destFile.exists()) {
                destFile.delete();
            }
        }
    }

    private void changeExecutePremission() {
        String[] cmd = {"chmod", "-c", "755", app.getExec()}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        ProcessHelper.exec(cmd);
    }

    /**
     * A shared policy that includes MULTIUSER or PERMACHINE uses /usr/; anything else uses
     * ~/.local/. For example, isShared true with MULTIUSER (1) gives 1 & 5 = 1, so global; with
     * SINGLEUSER (2), 2 & 5 = 0, so local.
     */
    private void setUsrPathFromPolicy() {
        if (policy != null) {
            int filetypePolicy = IPolicy.MULTIUSER | IPolicy.PERMACHINE;

            if (policy.isShared() && ((policy.getCurrentPolicy() & filetypePolicy) != 0)) {
                usrPath = GLOBAL_USR;
            } else {
                usrPath = LOCAL_USR;
            }
        }
    }
}
