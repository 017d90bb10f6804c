package com.ibm.productivity.tools.fileassociation.w32;

import com.ibm.productivity.tools.fileassociation.AbstractAssociation;
import com.ibm.productivity.tools.fileassociation.IRegister2;
import com.ibm.productivity.tools.filetype.Application;
import com.ibm.productivity.tools.filetype.Configuration;
import com.ibm.productivity.tools.filetype.FileExtension;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements functions of file associate/unassociate and registry to
 * associated manager.
 */

public class WindowsRegister extends AbstractAssociation {

	private static final String CLAZZ = WindowsRegister.class.getName(); //$NON-NLS-1$

	private Logger logger = Logger
			.getLogger("com.ibm.productivity.tools.filetype"); //$NON-NLS-1$

	private WindowsRegisterHelper wHelper = null;

	/**
	 * Replaced in the constructor by getCurrentPolicy(); the initial 4 is only seen before that.
	 */
	int cPolicy = 4;

	/**
	 * Constructor of WindowsRegister, if has a shared configuration, initial
	 * public registry.
	 * 
	 * @param configuration
	 *            the configuration which is managed by this WindowsRegister.
	 */
	public WindowsRegister(Configuration configuration) {
		super(configuration);

		// Field initializers run after super(), so wHelper is null here and the shared helper
		// instance is always taken.
		if (wHelper == null)
			wHelper = WindowsRegisterHelper.getInstance();
		wHelper.setDebugRegDllExts(debugExts());
		// Set the Windows's user's policy.
		cPolicy = getCurrentPolicy();
		wHelper.setUserPolicy(cPolicy);

		// Set the root register depends on the user's policy.
		if (!isShared() || (cPolicy & 2) != 0) {
			// Reached for a non-shared configuration or when policy bit 2 is set, whatever the
			// user's rights. Only a shared configuration with a bit of mask 5 set and an admin
			// user gets -2147483646.
			wHelper.setRootKey(-2147483645);
		} else if ((cPolicy & 5) != 0
				&& (isCurrentUserAdmin()))
			wHelper.setRootKey(-2147483646);
		else
			wHelper.setRootKey(-2147483645);
		// Logs whether the root key chosen above is -2147483646, not the group membership itself.
		if (logger.isLoggable(Level.INFO))
			logger
					.log(
							Level.INFO,
							new StringBuffer().append(
									"Has adminitrator permission: ").append( //$NON-NLS-1$
									(-2147483646 == wHelper
											.getRootKey())).toString());
	}

	/**
	 * It just refresh the file association.
	 */
	public void refresh() {
		// Failures are logged and swallowed, so callers get no signal.
		try {
			wHelper.refreshReg();
		} catch (Exception e) {
			logger
					.logp(
							Level.WARNING,
							CLAZZ,
							"refresh", "Exception thrown by calling WindowsRegisterHelper's refreshReg.", e); //$NON-NLS-1$
		}
	}

	/**
	 * Implements this interface method. Registry the raw registry entries from
	 * registries file. It registers every application of the configuration and
	 * then every file extension of the configuration.
	 * 
	 * @return true for successfully, false for fail to register.
	 */
	public boolean register() {
		String method = "register"; //$NON-NLS-1$
		logger.entering(CLAZZ, method);

		// Only logged. Registration proceeds either way under the root key chosen in the
		// constructor.
		if (!isCurrentUserAdmin()) {
			logger
					.log(
							Level.INFO,
							"no access to write HKEY_LOCAL_MACHINE, so downgrade its privilege to write HEKY_USERS");
		}

		// Combined with &= so a failure does not stop the loops. Every application and extension
		// is attempted, and the result is false if any one failed.
		boolean rt = true;

		// register each application that all configuration manages.
		Application[] apps = configuration.getApplications();
		// Applications are registered before extensions.
		for (int i = 0; i < apps.length; i++) {
			ApplicationReg appReg = new ApplicationReg(apps[i]);
			rt &= appReg.register();
		}

		// register each associating application supported extension
		FileExtension[] exts = configuration.getFileExtensions();
		for (int i = 0; i < exts.length; i++) {
			FileExtensionReg extensionReg = new FileExtensionReg(exts[i],
					configuration);
			rt &= extensionReg.register();
		}

		logger.exiting(CLAZZ, method, new Boolean(rt));
		return rt;
	}

	/**
	 * get register association for file Ext
	 * 
	 * @param fileExt
	 *            the file extension id
	 * @return true if the extension is known and its association exists
	 */
	public boolean isAssociating(String fileExt) {
		String method = "isAssociating"; //$NON-NLS-1$
		logger.entering(CLAZZ, method, fileExt);

		boolean rt = true;

		// An unknown extension id gives false without touching the registry.
		FileExtension fExt = configuration.getExtension(fileExt);
		if (fExt == null) {
			rt &= false;
		} else {
			FileExtensionReg extensionReg = new FileExtensionReg(fExt,
					configuration);
			rt &= extensionReg.exists();
		}

		logger.exiting(CLAZZ, method, new Boolean(rt));
		return rt;
	}

	/**
	 * Implements the abstract method in AbstractAssociate class. associate the
	 * file extension to its supported application.
	 * 
	 * @param fileExt
	 *            the file extension id.
	 * @param isAssociating
	 *            only logged.
	 * @return true for successfully, false for fail to associate.
	 */
	public boolean associate(String fileExt, boolean isAssociating) {
		String method = "associate"; //$NON-NLS-1$
		logger.entering(CLAZZ, method, new Object[] { fileExt,
				new Boolean(isAssociating) });
		boolean rt = true;
		// An unknown extension id gives false without touching the registry.
		FileExtension fExt = configuration.getExtension(fileExt);
		if (fExt == null) {
			rt &= false;
		} else {
			FileExtensionReg extensionReg = new FileExtensionReg(fExt,
					configuration);
			rt &= extensionReg.associate();
		}

		logger.exiting(CLAZZ, method, new Boolean(rt));
		return rt;
	}

	/**
	 * Implements unregister method of IRegister interface. When unregister an
	 * application, it also removes its associated extension.
	 * 
	 * @return true for successfully, false for fail to unregister.
	 */
	public boolean unRegister() {
		String methoed = "unRegister"; //$NON-NLS-1$
		logger.entering(CLAZZ, methoed);

		if (!isCurrentUserAdmin()) {
			logger
					.log(
							Level.INFO,
							"no access to write HKEY_LOCAL_MACHINE, so downgrade its privilege to clean HEKY_USERS");
		}

		boolean rt = true;

		// unregister each application that all configuration manages.
		Application[] apps = configuration.getApplications();
		// Applications are unregistered before extensions, the same order as register().
		for (int i = 0; i < apps.length; i++) {
			ApplicationReg appReg = new ApplicationReg(apps[i]);
			rt &= appReg.unRegister();
		}

		// unregister each supported extension, unassociating default ones or
		// all of them when uninstalling
		FileExtension[] exts = configuration.getFileExtensions();
		// Default extensions, or all of them during uninstall, are unassociated before being
		// unregistered. Every other extension is only unregistered.
		for (int i = 0; i < exts.length; i++) {
			IRegister2 extensionReg = new FileExtensionReg(exts[i], configuration);
			if (exts[i].isDefault() || isUninstall())
				rt &= extensionReg.unAssociate();
			rt &= extensionReg.unRegister();
		}

		logger.exiting(CLAZZ, methoed, new Boolean(rt));
		return rt;
	}

	/**
	 * Unassociate the file extension from its associated application.
	 * 
	 * @param fileExt
	 *            the extension which will be unAssociated.
	 * @return true for successfully, false for fail to unassociate.
	 */
	public boolean unAssociate(String fileExt) {
		String method = "associate"; //$NON-NLS-1$
		logger.entering(CLAZZ, method, fileExt);
		boolean rt = true;
		// An unknown extension id gives false without touching the registry.
		FileExtension fExt = configuration.getExtension(fileExt);
		if (fExt == null) {
			rt &= false;
		} else {
			FileExtensionReg extensionReg = new FileExtensionReg(fExt,
					configuration);
			rt &= extensionReg.unAssociate();
		}
		logger.exiting(CLAZZ, method, new Boolean(rt));
		return rt;
	}

	/*
	 * Check whether the current Windows use's administrator privilege has
	 * access to write and clean HKEY_LOCAL_MACHINE.
	 * 
	 * @return true if the user has admin privilege, false if the user has normal
	 * privilege
	 */
	@Override
	public boolean isCurrentUserAdmin() {
		// Delegates to the shared helper, so it works only once the constructor has assigned
		// wHelper.
		return wHelper.isCurrentUserInAdminsGroup();
	}

}
