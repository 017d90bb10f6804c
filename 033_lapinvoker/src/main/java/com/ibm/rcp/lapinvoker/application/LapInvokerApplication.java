/*
 * Runs LAP once as an Equinox application and decides whether the platform restarts. start reads
 * silent mode from the `lapAcceptLicense` system property, deletes any earlier status file under
 * `rcp.data`, ends the splash, and runs `LapInvoker` with `rcp.home/license/src` as the license
 * directory and `rcp.data` as the status directory. Only `LAP_RESULT_ACCEPTED` sets
 * `config.initial.complete=true` in `.config/rcpinstall.properties` and returns `EXIT_RESTART`;
 * any other code returns `EXIT_OK`. The property helpers log failures instead of throwing.
 */
package com.ibm.rcp.lapinvoker.application;

import com.ibm.rcp.lapinvoker.internal.messages.Messages;
import com.ibm.rcp.lifecycle.application.BundleControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Purpose: Wraps the Invoker to spawn the execution in a new Runnable
 */
public class LapInvokerApplication implements IApplication
{
	private static String CLAZZ_NAME;
	private static final String PKG_NAME;
	private static Logger logger;
	
    static
    {        
		try 
		{
			// A static initializer cannot throw a checked exception, so a lookup failure is
			// rethrown as `NoClassDefFoundError`.
			CLAZZ_NAME = Class.forName("com.ibm.rcp.lapinvoker.application.LapInvokerApplication").getName();
			PKG_NAME = Class.forName("com.ibm.rcp.lapinvoker.application.LapInvokerApplication").getPackage().getName();
			logger = Logger.getLogger(PKG_NAME);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
    }    

	private void savePropertiesFile(File src, Properties props)
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(src);
			// `store` writes every entry of `props`, replacing the whole file; if the file cannot
			// be opened the failure is logged and nothing is written.
			props.store(fos, null);
		}
		catch (FileNotFoundException fnfe)
		{
			logger.logp(Level.SEVERE, CLAZZ_NAME, "savePropertiesFile", Messages.fileNotFound, src.getAbsolutePath());
		}
		catch (IOException ioe)
		{
			logger.logp(Level.SEVERE, CLAZZ_NAME, "savePropertiesFile", Messages.fileIOError, src.getAbsolutePath());
		}
		finally
		{
			if (fos != null)
			{
				try { fos.close(); } catch (Throwable t) {}
			}
		}
	}
	
	private Properties loadPropertiesFile(File src)
	{
		Properties propsFile = new Properties();
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(src);
			propsFile.load(fis);
		}
		catch (FileNotFoundException fnfe)
		{
			// A missing file gives empty properties, so a first run creates the file holding only
			// the new flag. An `IOException` returns whatever loaded before it.
			propsFile = new Properties();
		}
		catch (IOException ioe)
		{
			logger.logp(Level.SEVERE, CLAZZ_NAME, "loadPropertiesFile", Messages.fileIOError, src.getAbsolutePath());
		}
		finally
		{
			if (fis != null)
			{
				try { fis.close(); } catch (Throwable t) {}
			}
		}
		return propsFile;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#start(IApplicationContext)
	 */
	public Object start(IApplicationContext context) 
	{
		// `Boolean.getBoolean` is true only when the system property equals `true`, ignoring case.
		boolean silent = Boolean.getBoolean("lapAcceptLicense");
		
		new BundleControl("com.ibm.rcp.lapinvoker.application.LapInvokerApplication").start();

		String rcpHome = System.getProperty("rcp.home");
		String rcpData = System.getProperty("rcp.data");
		
		String licenseSourcePath = rcpHome + "/license/src";
		// With `rcp.data=/home/u/data` this is `/home/u/data/license/status.dat`; it is removed so
		// LAP starts without a status from an earlier run.
		String statusFilePath = rcpData + "/" + LapInvoker.STATUS_FILE_PATH;
		
		File statusFile = new File(statusFilePath);
		if (statusFile.exists())
		{
			logger.logp(Level.INFO, CLAZZ_NAME, "run", Messages.removeOldStatus);
			statusFile.delete();
		}
		
		int statusCode;
		
	    logger.logp(Level.INFO, CLAZZ_NAME, "run", Messages.invoke, String.valueOf(silent));
		
		Platform.endSplash();

		LapInvoker invoker = new LapInvoker(licenseSourcePath, rcpData);

		statusCode = invoker.invoke(silent);
		
		if (statusCode == LapInvoker.LAP_RESULT_ACCEPTED)
		{
			logger.logp(Level.INFO, CLAZZ_NAME, "run", Messages.licenseAccepted);
			logger.logp(Level.FINE, CLAZZ_NAME, "run", Messages.updateCompleteFlag, "true");
			File propsFile = new File(rcpData, ".config/rcpinstall.properties");
			Properties props = loadPropertiesFile(propsFile);
			props.setProperty("config.initial.complete", "true");
			savePropertiesFile(propsFile, props);
			// Restart the application.
			logger.logp(Level.FINE, CLAZZ_NAME, "run", Messages.platformRestart);
			// Restart is returned even if saving the flag failed, because the save errors are only
			// logged.
			return IApplication.EXIT_RESTART;
		}
		else
		{
			logger.logp(Level.WARNING, CLAZZ_NAME, "run", Messages.licenseNotAccepted);
		}		
		logger.logp(Level.FINE, CLAZZ_NAME, "run", Messages.platformExit);
		return IApplication.EXIT_OK;
	}

	public void stop()
	{
	}
}
