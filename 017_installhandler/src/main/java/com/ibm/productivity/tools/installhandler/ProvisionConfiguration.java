/*
 * Supplies the file-association configuration for a launcher bundle by reading configuration files
 * from disk. For fileExtensionsConfig.xml, getConfiguration first tries a per-user copy in
 * user.home whose name carries a hash of rcp.home. It then tries rcp.home's deploy folder. If
 * neither is found, it reads the named file from a configuration folder next to this class's code
 * location. The launcher path and shared flag are fixed at construction.
 */
package com.ibm.productivity.tools.installhandler;

import com.ibm.productivity.tools.filetype.Configuration;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ProvisionConfiguration extends Configuration {

	private String launcherBundlePath;
	private static Logger logger = Logger.getLogger(InstallPlugin.ID);
	private boolean isShared;
	
	/**
	 * Callers that give only the launcher path get a shared configuration.
	 */
	public ProvisionConfiguration (String launcher) {
		this(launcher, true);
	}
	
	public ProvisionConfiguration (String launcher, boolean isShared) {
		if ( launcher == null ) {
			throw new IllegalArgumentException ("The path of launcher plug-in is invalid.");
		}
		this.isShared = isShared;
		launcherBundlePath = launcher;
	}

	public String getLauncherBundlePath () {
		return launcherBundlePath;
	}
	
	public static final String str2MD5(String _str) {
		try {
			StringBuffer buf = new StringBuffer();
			byte[] strTemp = _str.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			// Each of the 16 MD5 bytes adds one hex digit taken from its low four bits, so the
			// result is always 16 characters long.
			for(int i=0,j=md.length; i<j; i++) {
				buf.append(Integer.toHexString(md[i]&0xf));
			}
			return buf.toString();
		} catch (Exception e) {
		  	return null;
		}
	}
	
	protected InputStream getConfiguration(String filename) throws IOException {
		if(filename.equalsIgnoreCase("fileExtensionsConfig.xml")) {
			InputStream is=getFileAssociationConfiguration(filename);
			if(is!=null) return is;
		}
		URL url = ProvisionConfiguration.class.getProtectionDomain().getCodeSource().getLocation();//get the jar path
		// The configuration folder is resolved as a sibling of the code location through
		// "../configuration/".
		IPath path = new Path(url.getFile()).append("../").append("configuration/"+filename); //$NON-NLS-1$
		return new BufferedInputStream((new FileInputStream(path.toOSString())));
	}
	
	private InputStream getFileAssociationConfiguration(String filename) throws IOException {
		String rcpPath = System.getProperty("rcp.home");
		String sMD5 = str2MD5(rcpPath);
		String []names=new String[2];
		// Splits only at the first dot, so "fileExtensionsConfig.xml" gives "fileExtensionsConfig"
		// and "xml".
		names=filename.split("\\.", 2);
		try 
		{
			String usrPath = System.getProperty("user.home");
			// The per-user copy has the hash inserted into its name, as in
			// "fileExtensionsConfig_<hash>.xml" under user.home.
			IPath iPath = new Path(usrPath).append("/"+names[0]+"_"+sMD5+"."+names[1]);
			return new BufferedInputStream((new FileInputStream(iPath.toOSString())));
		} catch (IOException e)
		{
			logger.logp(Level.INFO, ProvisionConfiguration.class.getName(), "loadFileExtensions", "Can't load fileExtsConfiguration in folder user.home:"+filename,e); //$NON-NLS-1$
		}
		
		try 
		{
			// Without rcp.home there is no deploy folder to try.
			if(rcpPath==null) return null;

			IPath iPath = new Path(rcpPath).append("/rcp/deploy/"+names[0]+"."+names[1]);
			return new BufferedInputStream((new FileInputStream(iPath.toOSString())));
		} catch (IOException e)
		{
			logger.logp(Level.INFO, ProvisionConfiguration.class.getName(), "loadFileExtensions", "Can't load fileExtsConfiguration in folder rcp.home:"+filename,e); //$NON-NLS-1$
		}
		
		// Null makes getConfiguration fall back to the configuration folder.
		return null;
	}
	
	public boolean isShared(){
		return isShared;
	}
}
