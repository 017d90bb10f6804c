/*
 * Writes, checks and removes the registry entries that link one file extension to its supported
 * application. Each step asks FileTypeRegContentProvider for a group of WindowsRegEntry records by
 * group id and applies their subkey, value name, data and type through WindowsRegisterHelper.
 * register clears older entries, writes the common group, associates when the extension is default
 * and adds context-new entries. unRegister and unAssociate act only when isRegisterCurrentVersion
 * finds the application's exec path in the progId open command. The program id is a static field
 * filled by the first instance, and the constructor sets the helper's shared DLL debug flag.
 */
package com.ibm.productivity.tools.fileassociation.w32;

import com.ibm.productivity.tools.fileassociation.IRegister2;
import com.ibm.productivity.tools.filetype.Configuration;
import com.ibm.productivity.tools.filetype.FileExtension;
import com.ibm.productivity.tools.filetype.IXMLReader;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileExtensionReg implements IRegister2 {
	
	private static final String STRING_EMPTY = ""; //$NON-NLS-1$

	private static final String EXTENSION_EXE = ".exe"; //$NON-NLS-1$

	private static final String CLAZZ = FileExtensionReg.class.getName();

	private Logger logger = Logger.getLogger("com.ibm.productivity.tools.filetype");

	public static final String EXT_ASSOCIATE_APP_REG_ENTRY_ID = "extension.associate.application";  //$NON-NLS-1$
	public static final String SEDITOR_ASSOCIATE_APP_REG_ENTRY_ID = "seditor.associate.appliation";  //$NON-NLS-1$
	public static final String OPENWITHPROGIDS_PROGIDNAME_EXT_REG_ENTRY_ID = "explorer.fileExt.openWithProgids.progIdName.fileExt";  //$NON-NLS-1$
	public static final String OLD_DEFAULT_EXT_ASSO_APP_ENTRY = "Old Default"; //$NON-NLS-1$

	private FileExtension extension = null;
	private WindowsRegisterHelper wHelper = null;
	int hKey = -2147483646;
	int userPolicy = 4;
	private Configuration configuration;
	/**
	 * Read by the first instance constructed; later instances reuse it even when given another
	 * Configuration.
	 */
	private static String programId =null;
	
	public FileExtensionReg(FileExtension fileExt, Configuration conf) {
		configuration = conf;
		extension = fileExt;

		if (wHelper == null)
			wHelper = WindowsRegisterHelper.getInstance();

		hKey = WindowsRegisterHelper.getInstance().getRootKey();
		userPolicy = WindowsRegisterHelper.getInstance().getUserPolicy();
		
		if (programId == null) {
			IXMLReader reader = configuration.getRootRegistries().getChild("program");
			programId = reader.getString("id");
		}	

		String dExts = wHelper.getDebugRegDllExts();

		// Substring test, so an id of "doc" also matches a list holding "docx"; because the helper
		// is shared, the last constructed instance decides the flag.
		if(dExts != null && dExts.indexOf(fileExt.getId()) != -1) {
			wHelper.setDllDebugFlag(true);
		} else if(dExts != null && dExts.equals("all")) {  //$NON-NLS-1$
			wHelper.setDllDebugFlag(true);
		} else {
			wHelper.setDllDebugFlag(false);
		}
	}
	
	public boolean exists() {
		final String method = "exists";
		logger.entering(CLAZZ, method);

		boolean result = false;

		try {
			// Checks root -2147483645 first; code 1 means no non-empty value was found there, so
			// root -2147483646 is tried; only a final code 3 gives true, and code 2 returns false
			// without the second check.
			if(isRegisterCurrentVersion()) {
				int rt = checkAssociationRegistries(-2147483645);
				if(rt == 1) {
					rt = checkAssociationRegistries(-2147483646);
				}
				return rt == 3;
			}
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLAZZ, "exists", "Exception thrown by calling checkAssociationRegistries().", e);  //$NON-NLS-1$//$NON-NLS-2$
		}

		logger.exiting(CLAZZ, "exists", new Boolean(result));
		return result;
	}

	public boolean isRegisterCurrentVersion() {
		boolean result = false;
		// Example: programId "prog" and id "odt" give
		// Software\Classes\prog.odt\shell\open\command.
		String progId = programId + "." + extension.getId();  //$NON-NLS-1$
		String keyPath = "Software\\Classes\\" + progId + "\\shell\\open\\command"; //$NON-NLS-1$ //$NON-NLS-2$

		String execPath = extension.getSupportedApp().getExec();
		execPath = execPath.replace('/', File.separatorChar);

		try {
			String value = wHelper.getValue(hKey, keyPath, null);
			// Substring match of the exec path; the -2147483646 fallback runs only when the value
			// is absent under the current root and that root differs.
			if(value != null && value.indexOf(execPath) != -1) {
				result = true;
			} else if(value == null && hKey != -2147483646) {
				value = wHelper.getValue(-2147483646, keyPath, null);
				if(value != null && value.indexOf(execPath) != -1) {
					result = true;
				}
			}
		} catch(Exception e) {
			logger.logp(Level.WARNING, CLAZZ, "isRegisterCurrentVersion", "Exception thrown by calling native method getValue.", e);  //$NON-NLS-1$//$NON-NLS-2$
		}
		return result;
	}

	public boolean register() {
		final String method = "register"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);

		boolean rt = createFileExt();

		logger.exiting(CLAZZ, method, new Boolean(rt));		
		return rt;
	}

	public boolean unRegister() {
		final String method ="unRegister"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);
		boolean rt = false;

		// When this version is not registered, nothing is cleared and false is returned.
		if(isRegisterCurrentVersion()) {
			rt = clearFileExt();
		}
		
		logger.exiting(CLAZZ, method);
		return rt;
	}

	public boolean associate() {
		final String method ="associate"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);

		boolean result = false;

		try {
			result = associateRegistries();
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLAZZ, "associate", "Exception thrown by calling associateRegistries().", e);  //$NON-NLS-1$//$NON-NLS-2$
		}

		logger.exiting(CLAZZ, method, new Boolean(result));
		
		return result; 

	}
	
	public boolean unAssociate() {
		final String method = "unAssociate"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);

		boolean result = false;
		try {
			if(isRegisterCurrentVersion()) {
				result = unAssociateRegistries(WindowsRegisterHelper.getInstance().getRootKey());
				// Also unassociates under -2147483645 when the root differs; false if either pass
				// fails.
				if(WindowsRegisterHelper.getInstance().getRootKey() != -2147483645) {
					result &= unAssociateRegistries(-2147483645);
				}
			}
		} catch(Exception e) {
			logger.logp(Level.WARNING, CLAZZ, "unAssociate", "Exception thrown by calling unAssociateRegistries().", e);  //$NON-NLS-1$//$NON-NLS-2$
		}

		logger.exiting(CLAZZ, method, new Boolean(result));
		return result;

	}

	private boolean createFileExt() {
		boolean result = false;

		try {
			// clearOldVerRegInfo catches its own exceptions, so its failure does not stop the
			// writes that follow.
			clearOldVerRegInfo();

			result = commonRegistries();

			if(extension.isDefault()) {
				result &= associate();
			}

			if(extension.hasContextNewMenu()) {
				result &= contextNewRegistries();
			}
		} catch(Exception e) {
			logger.logp(Level.WARNING, CLAZZ, "createFileExt", "Exception thrown by calling createRegExt.", e);  //$NON-NLS-1$//$NON-NLS-2$
		}
		return result;
	}

	private boolean clearFileExt() {
		boolean result = false;

		try {
			// Clears only the common group on the current root; association values are left for
			// unAssociate.
			result = clearCommonRegisries(WindowsRegisterHelper.getInstance().getRootKey());
		} catch(Exception e) {
			logger.logp(Level.WARNING, CLAZZ, "clearFileExt", "Exception thrown by calling clearCommonRegisries and unAssociateRegistries.", e);  //$NON-NLS-1$//$NON-NLS-2$
		}

		return result;
	}

	private boolean commonRegistries() {
			boolean result = true;
			WindowsRegEntry[] wRegEntries = new FileTypeRegContentProvider(extension, configuration).getRegEntries("common.reg.group.id");  //$NON-NLS-1$
			boolean isTplType = extension.isTemplate();

			for(int i = 0; i < wRegEntries.length; i++) {
				String valData = wRegEntries[i].getValueData();
				long valType = wRegEntries[i].getValueType();

				// An empty string of type 0 is sent to the helper as null data.
				if((valData != null && valData.equals(STRING_EMPTY) && valType == 0L)) {
					valData = null;
				}
				
				// Template extensions write every entry; others skip entries flagged for
				// templates. Entries with no value name only create the subkey.
				if (isTplType) {
					if (wRegEntries[i].getValueName() != null)
						result &= wHelper.setValue(hKey, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName(), valData, valType, false);
					else
						result &= wHelper.createKey(hKey, wRegEntries[i].getSubKey());
				} else {
					if (!wRegEntries[i].isForTemplate()) {
						if (wRegEntries[i].getValueName() != null)
							result &= wHelper.setValue(hKey, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName(), valData, valType, false);
						else
							result &= wHelper.createKey(hKey, wRegEntries[i].getSubKey());
					}
				}
			}
		return result;
	}

	/**
	 * key starts as hKey and is set back to the helper's root key after each non-associate entry,
	 * since those entries temporarily use -2147483645.
	 */
	private boolean associateRegistries() {
		boolean result = true;
		int sEntryIdx = -1;
		boolean valueNameExist = false;
		int key = hKey;

		WindowsRegEntry[] wRegEntries = new FileTypeRegContentProvider(extension, configuration).getRegEntries("asso.reg.group.id");  //$NON-NLS-1$

		for(int i = 0; i < wRegEntries.length; i++) {
			if(wRegEntries[i].getId().equals(EXT_ASSOCIATE_APP_REG_ENTRY_ID)) {
				// The associate entry is skipped entirely under policy 1 unless the extension is
				// default.
				if (userPolicy != 1 || extension.isDefault()) {
					if (key != -2147483645) {
						if (wHelper.queryKey(-2147483645, wRegEntries[i].getSubKey()))
							wHelper.deleteKey(-2147483645, wRegEntries[i].getSubKey());
					}
					
					String curValue = wHelper.getValue(key, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName());

					// Save old file association
					if (curValue != null && !curValue.equals(wRegEntries[i].getValueData())) {
						// Example: current "Other.odt" differs from data "prog.odt", so it is kept
						// under "Old Default"; when the value already equals the data nothing is
						// saved, so repeated runs do not overwrite the saved earlier value.
						result &= wHelper.setValue(key, wRegEntries[i].getSubKey(), OLD_DEFAULT_EXT_ASSO_APP_ENTRY, curValue, wRegEntries[i].getValueType(), false);
					}

					result &= wHelper.setValue(key, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName(),
								wRegEntries[i].getValueData(), wRegEntries[i].getValueType(), false);
				}
				continue;
			}
			// Keeps the index of the last seditor entry for the write after the loop.
			if (wRegEntries[i].getId().equals(SEDITOR_ASSOCIATE_APP_REG_ENTRY_ID))
				sEntryIdx = i;
			key = -2147483645;
			String value = wHelper.getValue(key, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName());
			if (value != null)
				valueNameExist = true;
			
			// Remove an existing entry before the association is written
			if (valueNameExist)
				wHelper.deleteKey(key, wRegEntries[i].getSubKey());
			// Reset so one entry's hit does not delete the next entry's subkey.
			valueNameExist = false;

			key = WindowsRegisterHelper.getInstance().getRootKey();
		}
		
		// Under the all-users policy, also write the seditor association entry
		key = -2147483645;
		// Written only when a seditor entry was found and the policy is 1.
		if (sEntryIdx != -1 && userPolicy == 1) {
			result &= wHelper.setValue(key, wRegEntries[sEntryIdx].getSubKey(), wRegEntries[sEntryIdx].getValueName(),
					wRegEntries[sEntryIdx].getValueData(), wRegEntries[sEntryIdx].getValueType(), false);
		}

		return result;
	}

	private boolean contextNewRegistries() {
		boolean result = true;
		WindowsRegEntry[] wRegEntries = new FileTypeRegContentProvider(extension, configuration).getRegEntries("context.new.reg.group.id");  //$NON-NLS-1$

		for(int i = 0; i < wRegEntries.length; i++) {
			// Every context-new entry is written to hKey unconditionally.
			result &= wHelper.setValue(hKey, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName(),
						wRegEntries[i].getValueData(), wRegEntries[i].getValueType(), false);
		}
		return result;
	}

	/**
	 * Returns 1 when no entry holds a non-empty value, 3 when values point at this application, 2
	 * when one points elsewhere.
	 */
	private int checkAssociationRegistries(int generalHKey) {
		int rt =  1;
		WindowsRegEntry[] wRegEntries = new FileTypeRegContentProvider(extension, configuration).getRegEntries("check.asso.group.id");  //$NON-NLS-1$

		for(int i = 0; i < wRegEntries.length; i++) {
			boolean global = false;
			
			if (EXT_ASSOCIATE_APP_REG_ENTRY_ID.equals(wRegEntries[i].getId())) {
				global = true;
			}
			
			String value = wHelper.getValue(generalHKey, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName());

			if (value != null && !value.equals(STRING_EMPTY)) {
				// A match is exact data equality or a value ending in execName plus ".exe"; a
				// non-associate match stops the scan, while the associate entry keeps scanning, so
				// a later foreign value turns 3 into 2.
				if(value.equals(wRegEntries[i].getValueData())) {
					rt =  3;
					if (!global)
						break;
				} else if (value.endsWith(extension.getSupportedApp().getExecName() + EXTENSION_EXE)) {
					rt =  3;
					if (!global)
						break;
				} else {
					rt =  2;
					break;
				}
			}
		}
		return rt;
	}


	private boolean unAssociateRegistries(int appEntryHKey) {
		boolean result = true;

		WindowsRegEntry[] wRegEntries = new FileTypeRegContentProvider(extension, configuration).getRegEntries("unasso.reg.group.id");  //$NON-NLS-1$

		for(int i = 0; i < wRegEntries.length; i++) {
			if(wRegEntries[i].getId().equals(OPENWITHPROGIDS_PROGIDNAME_EXT_REG_ENTRY_ID)) {
				// This entry is always removed from root -2147483645, whatever appEntryHKey is.
				wHelper.deleteValue(-2147483645, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName());
				continue;
			}

			String value = wHelper.getValue(appEntryHKey, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName());

			if(value != null) {
				// A value counts as ours when empty, equal to the data, an Applications\<exec>.exe
				// reference, or ending with the data.
				if(value.equals(STRING_EMPTY) || value.equals(wRegEntries[i].getValueData()) ||
						(value.startsWith("Applications\\") && value.endsWith(extension.getSupportedApp().getExecName() + EXTENSION_EXE))	||  //$NON-NLS-1$
						(value.endsWith(wRegEntries[i].getValueData()))) {
					
					// Try to restore the old default application
					String oldValue = wHelper.getValue(appEntryHKey, wRegEntries[i].getSubKey(), OLD_DEFAULT_EXT_ASSO_APP_ENTRY);

					boolean rt = wHelper.deleteValue(appEntryHKey, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName());
					// When the value cannot be deleted, the whole subkey is deleted; only that
					// fallback affects result.
					if(!rt) {
						result &= wHelper.deleteKey(appEntryHKey, wRegEntries[i].getSubKey());
					}
					
					// A saved Old Default value is written back as the main value and the backup
					// is then removed.
					if (oldValue != null) {
						wHelper.setValue(appEntryHKey, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName(), oldValue, wRegEntries[i].getValueType(), true);
						wHelper.deleteValue(appEntryHKey, wRegEntries[i].getSubKey(), OLD_DEFAULT_EXT_ASSO_APP_ENTRY);
					}
				}
			}
		}
		return result;
	}
	
	private boolean clearCurUserAppRegistry() {
		boolean result = false;
		WindowsRegEntry[] wRegEntries = new FileTypeRegContentProvider(extension, configuration).getRegEntries("unasso.reg.group.id");  //$NON-NLS-1$

		// Only associate entries under -2147483645 are touched, and only when they hold our data
		// or are empty; result reflects the last deletion.
		for(int i = 0; i < wRegEntries.length; i++) {
			if(wRegEntries[i].getId().equals(EXT_ASSOCIATE_APP_REG_ENTRY_ID)) {
				int key = -2147483645;

				String value = wHelper.getValue(key, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName());

				if(value != null && (value.equals(wRegEntries[i].getValueData()) || value.equals(STRING_EMPTY))) {
					result = wHelper.deleteValue(key, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName());
				}
			}
		} 
		return result;
	}
	
	private boolean clearCommonRegisries(int generalHKey) {
		boolean result = true;
		
		WindowsRegEntry[] wRegEntries = new FileTypeRegContentProvider(extension, configuration).getRegEntries("clear.common.reg.group.id");  //$NON-NLS-1$

		for(int i = 0; i < wRegEntries.length; i++) {
			int key;
			
			// This entry always lives under -2147483645; all others use the given root.
			if(wRegEntries[i].getId().equals(OPENWITHPROGIDS_PROGIDNAME_EXT_REG_ENTRY_ID)) {
				key = -2147483645;
			} else {
				key = generalHKey;
			}

			if(wRegEntries[i].getValueData() != null) {
				String vName = wRegEntries[i].getValueName();
				
				String value = wHelper.getValue(key, wRegEntries[i].getSubKey(), vName);
				
				// A value with expected data is deleted only while it still equals that data, so
				// values changed since are left alone.
				if (value != null && value.equals(wRegEntries[i].getValueData())) {
					result &= wHelper.deleteValue(key, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName());
				}
			} else if (wRegEntries[i].getValueName() != null) {
				// Without expected data, a named value is deleted unconditionally and an unnamed
				// entry removes the whole subkey.
				result &= wHelper.deleteValue(key, wRegEntries[i].getSubKey(), wRegEntries[i].getValueName());
			 } else {
				result &= wHelper.deleteKey(key, wRegEntries[i].getSubKey());
			 }
		}	

		return result;
	}

	private void clearOldVerRegInfo() {
		try {
			// Runs only under policy 4 or 1, clearing the common group under -2147483645 first.
			if(userPolicy == 4 ||
					userPolicy == 1) {
				clearCommonRegisries(-2147483645);				
				
				if (userPolicy != 1 &&
						!extension.isDefault()) {
					// Under policy 4 with a non-default extension, an association under
					// -2147483645 pointing at this application (code 3) is removed there and
					// written again through associateRegistries.
					if(checkAssociationRegistries(-2147483645) ==  
						3) {
						clearCurUserAppRegistry();
						associateRegistries();
					}
				} else {
					clearCurUserAppRegistry();
				}
			}
		} catch(Exception e){
			logger.logp(Level.WARNING, CLAZZ, "clearOldVerRegInfo()", "Exception thrown by calling clearCommonRegisries() or unAssociateRegistries() method.", e);  //$NON-NLS-1$//$NON-NLS-2$
		}
	}
}
