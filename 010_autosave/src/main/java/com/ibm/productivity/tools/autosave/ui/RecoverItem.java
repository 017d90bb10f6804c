/*
 * Wraps one file from the auto-save folder and lazily builds the label shown for it in the
 * recovery list. The first call to getRecoverString runs organize, which splits the name at its
 * last dot, maps the extension to a document kind through FileTypeManager and formats the
 * last-modified time. Title and extension are set only by that call, so their getters return null
 * before it.
 */
package com.ibm.productivity.tools.autosave.ui;

import com.ibm.productivity.tools.autosave.internal.Messages;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

public class RecoverItem {

	private File autoSavedFile;

	private String appType;

	private String title;

	private String extension;

	private String recoverString;

	private final static Logger logger = Logger.getLogger(RecoverItem.class
			.getPackage().getName());

	private static final String CLASS_NAME = RecoverItem.class.getName();

	public RecoverItem(File file) {
		autoSavedFile = file;
	}

	public String getRecoverString() throws Exception {
		logger.entering(CLASS_NAME, "getRecoverString"); //$NON-NLS-1$
		// The label is cached; if organize left it null, as for a name with no dot, every call
		// runs organize again and returns null.
		if (recoverString == null) {
			organize();
		}
		logger.exiting(CLASS_NAME, "getRecoverString", recoverString); //$NON-NLS-1$
		return recoverString;
	}

	/**
	 * Checks whether the current NL locale is a bidirectional one.
	 * 
	 * @return boolean true if the locale is Arabic or Hebrew or iw
	 */
	public static boolean isBiDi() {
		String locale = Platform.getNL();
		if ((locale.startsWith("ar")) || (locale.startsWith("he")) //$NON-NLS-1$//$NON-NLS-2$
				|| (locale.startsWith("iw"))) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Throws for anything that is not a regular file and, after logging, for extensions whose
	 * rough type is not 1, 2 or 3, so callers can skip such files.
	 */
	private void organize() throws Exception {
		DateFormat df = null;
		logger.info(autoSavedFile.getAbsolutePath());
		if (autoSavedFile.isFile()) {
			String name = autoSavedFile.getName();
		    String dateformat = "yyyy/MM/dd HH:mm:ss"; //$NON-NLS-1$
		    // Bidi locales get a fixed numeric pattern; others use the default locale's date-time
		    // style.
		    if(isBiDi())
			{
		    	df = new SimpleDateFormat(dateformat);
			}
		    else
		    {
		    	df = DateFormat.getDateTimeInstance();
		    }
			if (name.indexOf(".") >= 0) { //$NON-NLS-1$ 
				try {
					// Splitting at the last dot keeps earlier dots in the title: Report.v2.ods
					// gives title Report.v2 and extension ods.
					title = name.substring(0, name.lastIndexOf(".")); //$NON-NLS-1$
					extension = name.substring(name.lastIndexOf(".") + 1); //$NON-NLS-1$

					int type = FileTypeManager
							.getRoughDocTypeByExtension(extension);
					switch (type) {
					case 1:
						appType = Messages.getString("app.type.spreadsheet"); //$NON-NLS-1$
						break;

					case 2:
						appType = Messages.getString("app.type.document"); //$NON-NLS-1$
						break;

					case 3:
						appType = Messages.getString("app.type.presentation"); //$NON-NLS-1$
						break;

					default:
						throw new Exception();
					}
					Date time = new Date(autoSavedFile.lastModified());
					recoverString = title + " - " + appType + " - " //$NON-NLS-1$ //$NON-NLS-2$
							+ df.format(time);
				} catch (Exception e) {
					logger.info("Not Supported Document Type"); //$NON-NLS-1$
					throw e;
				}
			}
		} else {
			throw new Exception();
		}
	}

	public String getTitle() {
		return title;
	}

	public String getExtension() {
		return extension;
	}

	public File getAutoSavedFile() {
		return autoSavedFile;
	}
}
