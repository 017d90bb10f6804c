/*
 * Registers an application under Software\Classes\Applications\<exec>.exe in the registry through
 * the WindowsRegisterHelper singleton. The open command quotes the executable path, passes the
 * file as %1 and adds -e. The constructor reads the root key and user policy once and builds every
 * key path and the command string from the Application. exists compares the stored command with
 * that string, register writes the command and a FriendlyAppName after clearing older entries, and
 * unRegister deletes the key only when exists matches. Helper exceptions are logged and yield
 * false.
 */
package com.ibm.productivity.tools.fileassociation.w32;

import com.ibm.productivity.tools.fileassociation.IRegister;
import com.ibm.productivity.tools.filetype.Application;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApplicationReg implements IRegister {
	private static final String CLAZZ = ApplicationReg.class.getName();
	private Logger logger = Logger.getLogger("com.ibm.productivity.tools.filetype");
	private Application app;
	String execName =""; //$NON-NLS-1$
	String desktopName ="";  //$NON-NLS-1$
	String appName ="";  //$NON-NLS-1$
	String keyPath = ""; //$NON-NLS-1$
	String oldKeyPath = ""; //$NON-NLS-1$
	String valueData = "";  //$NON-NLS-1$
	/**
	 * Root key for every read and write; clearOldVerRegInfo reassigns it for one call and then
	 * reloads it from the helper.
	 */
	int hKey = 0;
	int userPolicy = 4;
	
	public ApplicationReg(Application application) {
		hKey = WindowsRegisterHelper.getInstance().getRootKey();
		userPolicy = WindowsRegisterHelper.getInstance().getUserPolicy();
		app = application;
		execName = app.getExecName()+ ".exe"; //$NON-NLS-1$
		desktopName = app.getDesktopName() + ".exe"; //$NON-NLS-1$
		appName = app.getName();
		keyPath = "Software\\Classes\\Applications\\" + execName; //$NON-NLS-1$
		oldKeyPath = "Software\\Classes\\Applications\\" + desktopName; //$NON-NLS-1$
		// Example: getExec() "bin/app" gives "bin/app.exe" quoted, then "%1" and "-e" quoted; the
		// next line turns every '/' in the whole string into the platform separator.
		valueData = "\"" + app.getExec() + ".exe" + "\" \"%1\" \"-e\""; //$NON-NLS-1$ //$NON-NLS-2$
		valueData = valueData.replace('/', File.separatorChar);
	}
	
	/**
	 * Reads the unnamed value of shell\open\command and is true only on an exact match with
	 * valueData, so a key holding another executable's command counts as absent.
	 */
	public boolean exists() {
		boolean result = false;

		try {
			String subKeyPath = keyPath + "\\shell\\open\\command";  //$NON-NLS-1$
			String vData = WindowsRegisterHelper.getInstance().getValue(hKey, subKeyPath, null);

			if(vData != null) {
				if(vData.equals(valueData)) {
					result = true;
				}
			}
		} catch(Exception e) {
			logger.logp(Level.WARNING, CLAZZ, "exists", "Exception thrown by calling getValue method in WindowsRegisterHelper.", e);  //$NON-NLS-1$//$NON-NLS-2$
		}
		return result;
	}

	public boolean register() {
		boolean result = false;
		String subKeyPath = keyPath + "\\shell\\open\\command";  //$NON-NLS-1$
		long  valueType = 1L;
		// When bit 0 of the target platform is clear, reports success without writing anything.
		if((app.getTargetPlatform() & 1) ==  0) {
			return true;
		}
		try {
			logger.logp(Level.FINEST, CLAZZ, "register", "The value data to register : '" + valueData + "'.");  //$NON-NLS-1$//$NON-NLS-2$
			// Clearing runs before the writes because it deletes keyPath under root -2147483645;
			// done afterwards it could erase what was just written.
			clearOldVerRegInfo();
			result = WindowsRegisterHelper.getInstance().setValue(hKey, subKeyPath, null, valueData, valueType, false);
			subKeyPath = keyPath + "\\shell\\open\\";  //$NON-NLS-1$
			// Combined with &=, so one failed write makes the result false; an exception leaves
			// whatever value result already had.
			result &= WindowsRegisterHelper.getInstance().setValue(hKey, subKeyPath, "FriendlyAppName", appName, valueType, false); //$NON-NLS-1$
		} catch(Exception e) {
			logger.logp(Level.WARNING, CLAZZ, "register", "Exception thrown by calling deleteKey and setValue method in WindowsRegisterHelper.", e);  //$NON-NLS-1$//$NON-NLS-2$
		}
		return result;
	}

	public boolean unRegister() {
		boolean result = false;
		if((app.getTargetPlatform() & 1) ==  0) {
			return true;
		}
		try {
			logger.logp(Level.FINEST, CLAZZ, "unRegister", "Delete Key : '" + keyPath + "'");  //$NON-NLS-1$//$NON-NLS-2$
			// Only a key whose command matches exactly is deleted; otherwise the result stays
			// false.
			if(exists()) {
				result = WindowsRegisterHelper.getInstance().deleteKey(hKey, keyPath);
			}
		} catch(Exception e) {
			logger.logp(Level.WARNING, CLAZZ, "unRegister", "Exception thrown by calling deleteKey method in WindowsRegisterHelper.", e);  //$NON-NLS-1$//$NON-NLS-2$
		}

		return result;
	}
	private void clearOldVerRegInfo() {
		try{
			WindowsRegisterHelper.getInstance().deleteKey(hKey, oldKeyPath);
			// Under policy 4 or 1 the same key is also removed under root -2147483645 by swapping
			// hKey for the call.
			if (userPolicy == 4 || userPolicy == 1) {
				hKey = -2147483645;
				WindowsRegisterHelper.getInstance().deleteKey(hKey, keyPath);
				hKey = WindowsRegisterHelper.getInstance().getRootKey();
			}
		} catch(Exception e){
			logger.logp(Level.WARNING, CLAZZ, "clearOldVerRegInfo()", "Exception thrown by calling deleteKey method in WindowsRegisterHelper.", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
