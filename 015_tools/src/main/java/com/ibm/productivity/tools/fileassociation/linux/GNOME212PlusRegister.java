/*
 * Registers applications, file extensions and a MIME package with the GNOME desktop, sets default
 * associations and refreshes icons. register() does the full registration only when the policy is
 * not 1 or the user is root. It then always clears the per-user MIME types and icon links from a
 * previous run, associates the default extensions and installs the MIME package for the local
 * user. The iconsLinks map is shared state: register() and associate() fill it with link text,
 * unAssociate() removes entries, and refresh() runs all pending entries as one shell script and
 * then empties the map, so refresh() should follow registration.
 */
package com.ibm.productivity.tools.fileassociation.linux;

import com.ibm.productivity.tools.filetype.Application;
import com.ibm.productivity.tools.filetype.Configuration;
import com.ibm.productivity.tools.filetype.FileExtension;
import com.ibm.productivity.tools.filetype.Message;
import com.ibm.productivity.tools.filetype.ProcessHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * http://www.freedesktop.org/wiki/Specifications/shared-mime-info-spec 
 * It applys to GNOME ver2.12 or above.
 */
public class GNOME212PlusRegister extends LinuxRegister {
    /**
     * Passed as the source class name on every entering, exiting and logp call.
     */
    private static final String CLAZZ = GNOME212PlusRegister.class.getName();

    private Logger logger = Logger.getLogger("com.ibm.productivity.tools.filetype");

    // Store <extension id, Symbol Link> map.
    private Map iconsLinks = new HashMap();

    /**
     * Constructor.
     */ 
    public GNOME212PlusRegister(Configuration conf) {
        super(conf);
    }

    /**
     * @see IRegister#register()
     */
    public boolean register() {
        final String method = "register";
        logger.entering(CLAZZ, method);
         
        // Starts true and is ANDed with each step's result, so one failure makes the whole call
        // false while the later steps still run.
        boolean rt = true;
        FileExtension[] exts = configuration.getFileExtensions();

        FileExtensionReg extReg = new FileExtensionReg();
        // One FileExtensionReg is reused through setExtension, both for registration and for the
        // default associations after the admin block.
        extReg.setPolicy(this);

        // to register the MIME type.
        MimeTypeReg mimeReg = new MimeTypeReg();

       
        // unless the current policy is 1 and the linux user is not admin
        if (getCurrentPolicy() != 1 || isCurrentUserAdmin()) {
            // Policy 1 with a non-root user skips application, extension and MIME registration but
            // still runs the cleanup, the default associations and the local MIME install below.
            ApplicationReg appReg = new ApplicationReg();
            appReg.setPolicy(this);
            appReg.setConfiguration(configuration);
            // To register applications
            Application[] apps = configuration.getApplications();
            for (int i = 0; i < apps.length; i++) {
                // Only applications whose target platform has bit 0x10 set are registered;
                // unRegister() applies the same test, so both act on the same set.
                if ((apps[i].getTargetPlatform() 
                     & 0x10) != 0) {
                    appReg.setApplication(apps[i]);
                    rt &= appReg.register();
                }
            }
            
            // To register the file types.
            for (int i = 0; i < exts.length; i++) {
                extReg.setExtension(exts[i]);
                rt &= extReg.register();

                // An empty string means there is no link to create; any other value is kept under
                // the extension id until refresh() runs it.
                String link = extReg.getIconSymLink();
                if (!link.equals("")) {
                    iconsLinks.put(exts[i].getId(), link);
                }
            }
            // To register the MIME type.
            mimeReg.setConfiguration(configuration);
            mimeReg.setPolicy(this);
            // MimeTypeReg picks the global or the local MIME directory from this policy.
            rt &= mimeReg.register();
        } 

        // A cleanup failure is only logged, so the default associations and the local MIME install
        // still happen.
        try {
            // remove previous track 
            removePreviousTrack();
        } catch (IOException e) {
            logger.logp(Level.WARNING, CLAZZ, method,
                        "Error occurs when removing previous track.", e);
            // do nothing. 
        }
        
        // Only extensions marked default are associated here, and unlike associate(String) no icon
        // link is recorded for them.
        for (int i = 0; i < exts.length; i++) {
            if (exts[i].isDefault()) {
                extReg.setExtension(exts[i]);
                extReg.associate();
            }
        }
        // to add seditor MIME module into local .local/share/mime/package directory.
        mimeReg.setConfiguration(configuration);
        // The package is also installed under the local user path whatever the policy, so an
        // earlier global register() leaves copies in both places.
        mimeReg.addMIMEType(Constant.LOCAL_USR);
        
        logger.exiting(CLAZZ, method, new Boolean(rt));
        return rt;
    }

    /**
     * Removes the MIME types and icon links left by a previous registration
     * for the local user.
     */
    private void removePreviousTrack() throws IOException {
        // Turn down mimetype for local user
        FileExtensionReg reg = new FileExtensionReg();
        reg.setPolicy(this);
        // Unregisters each configured extension's MIME type in the local user's tree before its
        // old icon links are replaced.
        FileExtension[] exts = configuration.getFileExtensions();
        for (int i = 0; i < exts.length; i++) {
            reg.setExtension(exts[i]);
            reg.unregMimeType(Constant.LOCAL_USR);
        }

        // Remove all the icons which are last registered.
        // .local/share/icons/hicolor/48x48/mimetype/
        String iconPath = Constant.LOCAL_USR + Constant.USR_ICON_PATH +
            File.separator + "hicolor";
        // Decides where the recreated links point: the global icon tree, or the local one when the
        // policy is 2.
        String usr = Constant.GLOBAL_USR;

        // uses global icons path (/usr) unless the policy is 2,
        // then uses local icon path (~/.local).
        if (getCurrentPolicy() == 2) {
            usr = Constant.LOCAL_USR;
        } 
        for (int i = 0; i < exts.length; i++) {
            String localMimeType = new String(exts[i].getMimeType()); 
            // A MIME type such as "text/plain" gives the icon file name "text-plain.png".
            String pngFile = localMimeType.replace('/', '-') + ".png";
            String iconFile = null;
            // The application's Unix icon wins; otherwise the type icon for the extension's
            // application type is used, with a suffix taken from the message table.
            if (exts[i].getSupportedApp().getUnixIcon() != null) {
        	iconFile = exts[i].getSupportedApp().getUnixIcon();
            } else if (exts[i].getApplicationType() != null) {
        	iconFile = exts[i].getSupportedApp().getTypeIcon(exts[i].getApplicationType()) + Message.getMessage("str.linuxicon.type");
            }
            // Each icon size directory under the local hicolor theme is checked for a leftover
            // icon file.
            for (int j = 0; j < Constant.ICONSIZES.length; j++) {
        	// remove all icon files
        	String symlinkfile = iconPath + File.separator + Constant.ICONSIZES[j] +
		  File.separator + "mimetypes" + File.separator + pngFile;
            	File file = new File(symlinkfile);
            	// Only a file that exists is deleted; a non-default extension is relinked to the
            	// product icon at once, while a default one stays removed.
            	if (file.exists()){
            	    file.delete();
            	    if (!exts[i].isDefault()){
    		        String imagePath = usr + Constant.USR_ICON_PATH + 
                                File.separator + "hicolor" +
                                File.separator + Constant.ICONSIZES[j] +
                                File.separator + "mimetypes" +
                                File.separator + iconFile;
    		        String[] linkCmd = {"ln", "-sf", imagePath, symlinkfile};
    		        ProcessHelper.exec(linkCmd);
        	    }
        	}
        	
        	// The "pot" extension also has a second icon name, which is deleted and relinked
        	// whenever it exists, default or not.
        	if (exts[i].getId().equals("pot")){
	            /* gnome-mime-text-x-gettext-translation-template */
	            String png = "text-x-gettext-translation-template.png";
        	    String symlinkfile1 = iconPath + File.separator + Constant.ICONSIZES[j] +
                	File.separator + "mimetypes" + File.separator + png;

	            file = new File(symlinkfile1);
	            if (file.exists()){
	                file.delete();
        	        String imagePath = usr + Constant.USR_ICON_PATH + 
                	        File.separator + "hicolor" +
	                        File.separator + Constant.ICONSIZES[j] +
        	                File.separator + "mimetypes" +
                	        File.separator + iconFile;
	                String[] linkCmd = {"ln", "-sf", imagePath, symlinkfile1};
	                ProcessHelper.exec(linkCmd);
            	    }
            	}
            }
        }
    }

    /**
     * @see IRegister#isAssociating(String)
     */
    public boolean isAssociating(String extension) {
        final String method = "isAssociating";
        logger.entering(CLAZZ, method, extension);

        // An extension unknown to the configuration reports false.
        boolean rt = false;
        FileExtension ext = configuration.getExtension(extension);
        if (ext != null) {
            FileExtensionReg reg = new FileExtensionReg(ext);
            reg.setPolicy(this);
            // Asks the extension registrar whether the registration is present, under this policy.
            rt = reg.exists();
        }
        logger.exiting(CLAZZ, method, new Boolean(rt));
        return rt;
    }

    /**
     * @see IRegister#associate(String , boolean)
     */
    public boolean associate(String fileExt, boolean isAssociating) {
        final String method = "associate";
        logger.entering(CLAZZ, method, new Object[]{fileExt, 
                                                    new Boolean(isAssociating)});
         
        boolean rt = false;
        FileExtension ext = configuration.getExtension(fileExt);
        if (ext != null) {
            FileExtensionReg reg = new FileExtensionReg(ext);
            reg.setPolicy(this);
            // Only extensions found in the configuration are associated; an unknown one returns
            // false with nothing changed.
            rt = reg.associate();

            // The link is stored under the string the caller passed, while register() keys it by
            // the extension id.
            String link = reg.getIconSymLink();
            if (!link.equals("")) {
                iconsLinks.put(fileExt, link);
            }
        }

        logger.exiting(CLAZZ, method, new Boolean(rt));
        return rt;
    }

    /**
     * @see IRegister#unRegister()
     */
    public boolean unRegister() {
        final String method = "unRegister";
        logger.entering(CLAZZ, method);
        boolean rt = true;
        
        // Presence of the first application's registration is the test; when it is absent, nothing
        // is removed and success is reported.
        if (!checkLink()) {
            logger.info("Stop unregister actions because "
                        + "it's NOT latest version.");
            logger.exiting(CLAZZ, method, new Boolean(rt));
            // treated as successful.
            return true;
        }

        ApplicationReg appReg = new ApplicationReg();
        appReg.setPolicy(this);
    
        FileExtensionReg extReg = new FileExtensionReg();
        extReg.setPolicy(this);
        FileExtension[] exts = configuration.getFileExtensions();
    
        // Each extension is unassociated before its registration is removed, and both results feed
        // into rt.
        for (int i = 0; i < exts.length; i++) {
            extReg.setExtension(exts[i]);
            rt &= extReg.unAssociate(); 
            // try to unregister the extensions no matter it existed yet.
            rt &= extReg.unRegister();
        }
    
        // To unregister applications
        Application[] apps = configuration.getApplications();
        for (int i = 0; i < apps.length; i++) {
            if ((apps[i].getTargetPlatform() & 0x10)
                != 0) {
                appReg.setApplication(apps[i]);
                rt &= appReg.unRegister();
            }
        }
        // To unregister MIME.
        MimeTypeReg mimeReg = new MimeTypeReg();
        mimeReg.setPolicy(this);
        // The MIME result is not counted in rt; MimeTypeReg removes the package from the policy's
        // directory and also from the local one.
        mimeReg.unRegister();

        logger.exiting(CLAZZ, method, new Boolean(rt));
        return rt;
    }

    /**
     * 
     * @see IRegister.unAssociate(String) 
     */
    public boolean unAssociate(String fileExt) {
        final String method = "unAssociate";
        logger.entering(CLAZZ, method, fileExt);

        boolean rt = false;

        FileExtension ext = configuration.getExtension(fileExt);
        if (ext != null) {
            FileExtensionReg reg = new FileExtensionReg(ext);
            reg.setPolicy(this);

            rt = reg.unAssociate();
    
            // Dropping the pending link stops refresh() from recreating an icon for an extension
            // that is no longer associated.
            if (iconsLinks.containsKey(fileExt)) {
                iconsLinks.remove(fileExt);
            }
        }

        logger.exiting(CLAZZ, method, new Boolean(rt));
        return rt;
    }

    /**
     * Checks current product install to desktop
     */
    private boolean checkLink() {
        boolean rt = false;
        Application[] apps = configuration.getApplications();
        // With no applications configured this returns false, so unRegister() stops early and
        // reports success.
        if (apps.length > 0) {
            ApplicationReg reg = new ApplicationReg(apps[0]);
            reg.setPolicy(this);
            // only check one.
            return reg.exists();
        }
        return rt;
    }

    /**
     * Creates symbol link on for those item that registered lately.
     * The theory is that GNOME 2.12+ does not refresh itself, so only
     * to update the items that registered laterly.
     */
    private void createSymbolLinkForDelayedItems() {
        // get all the theme list, both local (~/.local/share/icons) and 
        // gloabl (/usr/share/icons)
        StringBuffer sThemes = new StringBuffer();
        // Theme names from the global and local icon directories; "hicolor" is always among them.
        String[] themes = getLinuxThemes();
        for (int i = 0; i < themes.length; i++) {
            // Each theme is double-quoted so a name containing spaces stays one shell argument.
            sThemes.append("\"" + themes[i] + "\"");
            sThemes.append(" ");
        }

        StringBuffer sb = new StringBuffer();
        sb.append("#!/bin/sh\n");
        // ICONS holds the icon sizes separated by spaces, so the script's inner loop visits each
        // size.
        sb.append("ICONS=\"");
        for (int i = 0; i < Constant.ICONSIZES.length; i++) {
            sb.append(Constant.ICONSIZES[i]);
            sb.append(" ");
        }
        sb.append("\"\n");
        // The script defines createlink, which loops over every theme argument and every size;
        // each stored link text is pasted inside that inner loop, so any $theme or $icon in it
        // expands for each pair.
        sb.append("createlink(){\n");
        sb.append("for theme in \"$@\"\n");
        sb.append("do\n");
        sb.append("for icon in $ICONS\n");
        sb.append("do\n");

        String[] iconSymsKeys = new String[iconsLinks.size()];
        // Entries are emitted in hash-map order, which is not defined.
        iconsLinks.keySet().toArray(iconSymsKeys);
        for (int i = 0; i < iconSymsKeys.length; i++) {
            sb.append(iconsLinks.get(iconSymsKeys[i]));
        }

        sb.append("done\n");
        sb.append("done\n");
        sb.append("}\n");
        // Calls the function once, passing all quoted theme names.
        sb.append("createlink " + sThemes.toString());
        sb.append("\n");

        String commandLine = sb.toString();
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, CLAZZ, "createSymbolLinkForDelayedItems", 
                        "Create symbol link icon file, the command is: \n" 
                        + commandLine);
        }
        long start = System.currentTimeMillis();

        // The whole script runs in one sh -c process instead of one process per link.
        String[] linkCmd = {"sh", "-c", commandLine};
        ProcessHelper.exec(linkCmd);

        long end = System.currentTimeMillis();
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Cost " + (end - start) + "ms to create symbol link"
                        + " for delaying items.");
        }

        // Cleared so a later refresh() does not recreate the same links again.
        iconsLinks.clear();
    }

    /*
     * Refresh GNOME212+ after register.
     */
    public void refresh() {
        // Pending links are created first, so the cache updates below see the new icon files.
        if (!iconsLinks.isEmpty()) {
            createSymbolLinkForDelayedItems();
        }
        
        // To update the icon caches.
        // gtk-update-icon-cache /usr/share/icons/$theme
        // for root user 
        if (isCurrentUserAdmin()) {
            // Only root rebuilds the caches under /usr/.
            updateIconCache("/usr/"); 
        }
        // The local user's caches are rebuilt for every user.
        updateIconCache(Constant.LOCAL_USR);
    }

    private void updateIconCache(String usrPath) {
        String[] themes = getLinuxThemes();
        for (int i = 0; i < themes.length; i++) {
            // Example: a local user path with the icon path and theme "hicolor" gives that user's
            // hicolor icon directory.
            String ICONPATH = usrPath + Constant.USR_ICON_PATH +
                        File.separator + themes[i];

            File file = new File(ICONPATH);
            // Themes listed from the other tree may have no directory here; those are skipped.
            if (file.exists() && file.isDirectory()) { 
               // gtk-update-icon-cache with -f forces a rebuild and with -t ignores a missing
               // theme index file.
               String[] cmd  = {"gtk-update-icon-cache", "-f", "-t", 
                                                            ICONPATH};
               ProcessHelper.exec(cmd, false);
            } 
        }
    }
}
