package com.ibm.productivity.tools.fileassociation.linux;

import com.ibm.productivity.tools.fileassociation.IPolicy;
import com.ibm.productivity.tools.fileassociation.IRegister;
import com.ibm.productivity.tools.filetype.Configuration;
import com.ibm.productivity.tools.filetype.FileUtil;
import com.ibm.productivity.tools.filetype.Message;
import com.ibm.productivity.tools.filetype.ProcessHelper;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The MIME type register class.
 * GNOME212PlusRegister class will create a MimeTypeReg instance, and call 
 * addMIMETYpe() and removeMIMEType() to load/unload Seditor MIME module.
 */
public class MimeTypeReg implements IRegister, Constant {

    private static final String CLAZZ = MimeTypeReg.class.getName();

    private Logger logger = Logger.getLogger("com.ibm.productivity.tools.filetype");

    /**
     * Read once, when the class loads; the same file name is used to copy and to remove.
     */
    private static final String SEDITOR_MIME_FILE = 
                                Message.getMessage(Message.MIME_TYPE_FILE);
  
    private IPolicy policy = null;

    /**
     * Defaults to the global tree; setUsrPathFromPolicy only ever changes it to the local one, so
     * an instance that switches to local stays local.
     */
    private String usrPath = GLOBAL_USR;

    private Configuration configuration;

    public void setConfiguration(Configuration conf) {
        configuration = conf;
    }

    /**
     * @see IRegister#setPolicy(IPolicy)
     */
    public void setPolicy(IPolicy policy) {
        this.policy = policy;
    }

    /**
     * @see IRegister#exists()
     */
    public boolean exists() {
        // TODO check whether the MIME type file is exist.
        return false;
    }

    /**
     * @see IRegister#register()
     */
    public boolean register() {
        final String method = "register";
        logger.entering(CLAZZ, method);
        setUsrPathFromPolicy();

        // Always reports success, whether or not the copy or database update worked.
        addMIMEType(usrPath);

        logger.exiting(CLAZZ, method);
        return true;
    }

    /**
     * @see IRegister#unRegister()
     */
    public boolean unRegister() {
        final String method = "unRegister";
        logger.entering(CLAZZ, method);
        setUsrPathFromPolicy();

        removeMIMEType(usrPath);
        // Also clears the local tree, since GNOME212PlusRegister always installs the module there.
        if (!usrPath.equals(LOCAL_USR)) {
            removeMIMEType(LOCAL_USR);
        }

        logger.exiting(CLAZZ, method);
        return true;
    }

    /**
     * Sets usrPath value based on current user right and policy.
     */
    private void setUsrPathFromPolicy() {
        if (policy != null) {
            // Local when the policy is not shared or is 2; with no policy the global tree is kept.
            if (!policy.isShared() || 
                policy.getCurrentPolicy() == 2) {
                usrPath = LOCAL_USR;
            }
        }
    }

    /**
     * First to copy the MIME module from <code>product install
     * dir\mimeFiles\</code> to 
     * <code>
     *  &lt;$USR_PATH>/share/mime/packages/
     * </code>, then updates the MIME database.
     * For global directory, the <$USR_PATH> = /usr/; for private 
     * directory, the <$USR_PATH> = ~/.local/.
     */
    void addMIMEType(String usrPath) {
        final String method = "addMIMEType";
        logger.entering(CLAZZ, method);

        // The copy comes before the update so the rebuilt database includes the new module.
        copyMIMEFile(usrPath);
        updateMIMEDatabase(usrPath);

        logger.exiting(CLAZZ, method);
    }

    /**
     * Removes the MIME module from system MIME database. 
     */
    void removeMIMEType(String usrPath) {
        final String method = "removeMIMEType";
        logger.entering(CLAZZ, method);

        // usrPath is joined directly to "share", so it must end with a separator, e.g. "/usr/"
        // gives "/usr/share/mime".
        String mimeDir = usrPath + "share" + File.separator + "mime";
        String destPath =  mimeDir + File.separator + "packages"
                           + File.separator + SEDITOR_MIME_FILE;
        
        File mimeFile = new File(destPath);
        if (mimeFile.exists() && mimeFile.isFile()) { 
            // The database is rebuilt only when a module file was actually removed.
            mimeFile.delete();
            updateMIMEDatabase(usrPath);
        }

        logger.exiting(CLAZZ, method);
    }

    /**
     * UpdateMIMedatabase is used to update database when the mime type file is 
     * changed.
     */
    private void updateMIMEDatabase(String usrPath) {
        final String method = "updateMIMEDatabase";
        logger.entering(CLAZZ, method);

        // update-mime-database ~/.local/share/mime
        String mimeDir = usrPath + "share" + File.separator + "mime";
        String[] uptMimeCmd = new String[] {"update-mime-database", mimeDir};
        ProcessHelper.exec(uptMimeCmd);

        logger.exiting(CLAZZ, method);
    }

    /**
     * Copys MIME file content into <$USR_PATH>/share/mime/packages/
     * from launcher bundle path.
     */
    private void copyMIMEFile(String usrPath) {
        final String method = "copyMIMEFile";
        logger.entering(CLAZZ, method);

        String srcPath = configuration.getLauncherBundlePath() + 
                                File.separator + "mimeFiles" + 
                                File.separator;
        File srcDir = new File(srcPath);
        // With no source folder nothing is copied, but addMIMEType still updates the database.
        if (!srcDir.exists()) {
            // do nothing
            return ;
        }
        
        String mimeDir = usrPath + "share" + File.separator + "mime";
        String packageDir = mimeDir + File.separator + "packages" 
                            + File.separator;
        File destDir = new File(packageDir);
        if (!destDir.exists()) {
            // Creates the missing "mime" and "packages" folders.
            destDir.mkdirs();
        }
        // source path
        srcPath = srcPath + SEDITOR_MIME_FILE;

        // destination path.
        String destPath =  packageDir + SEDITOR_MIME_FILE;
    
        File mimeFile = new File(destPath);
        // remove the current MIME file if exists
        if (mimeFile.exists() && mimeFile.isFile()) { 
            // Any previous module is deleted before the copy.
            mimeFile.delete();   
        }
            
        logger.logp(Level.FINE, CLAZZ, method, 
                    "Copy MIME file to '" + destPath + "'.");
            
        FileUtil.copyFile(srcPath, destPath);
            
        logger.exiting(CLAZZ, method); 
    }
}
