/*
 * Handles install lifecycle callbacks for an Eclipse update feature on Linux. completeInstall
 * keeps the content consumer, and completeConfigure then resolves the feature site path and makes
 * soffice.bin in the base app plug-in directory executable. configureCompleted deletes stale
 * per-user settings files under ~/.sodc after a successful configuration. completeUnconfigure
 * force-kills soffice.bin and removes GNOME and KDE autostart preload entries from the user's
 * home. Plug-in directories are built as featureSitePath plus "plugins/<id>_<version>", so
 * featureSitePath has to be resolved before getPluginPath runs.
 */
package com.ibm.productivity.tools.installhandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.model.PluginEntryModel;

public class SodcInstallHandler extends BaseInstallHandler {
	private static final Logger _logger = Logger.getLogger(SodcInstallHandler.class.getName());	

	private static final String USERPROVISION = "-userProvLaunch";
    
	//Canonical path of the feature's site, ending with "/"
	private String featureSitePath = null;
	/**
	 * Set by completeInstall; when non-null, getFeatureSitePath and getPluginPath take the site
	 * from this consumer's feature instead of the handler's own feature field.
	 */
	private IFeatureContentConsumer _consumer = null;
	
	/**
	 * Read once when the handler is created; every per-user path here (autostart entries, the
	 * .sodc folder, the version file) is built from it.
	 */
	private String userPath = System.getProperty("user.home");
	private static final String BASE_APP_PLUGIN = "com.ibm.productivity.tools.base.app.linux";
	
	
	private static final String SODC_FOLDER_NAME = ".sodc"; //$NON-NLS$
	private static final String USER_FOLDER_NAME = "user"; //$NON-NLS$
	private static final String SHARE_PLUGIN_PREFIX = "com.ibm.productivity.tools.base.share"; //$NON-NLS$
	private static final String VERSION_FILE_NAME = "share.version"; //$NON-NLS-1$

	/**
	 * Sends SIGKILL to every process matching cmd via killall; the exit code is ignored, so a
	 * missing process is not reported.
	 */
	private void killSvc(String cmd) {	
		ProcessHelper.exec(new String[] {"killall", "-9", cmd});	
	}
	
   public void completeUnconfigure() throws CoreException {
       
      // Unconfigure can run on a handler instance where completeConfigure never set the path, so
      // it is resolved here before getPluginPath uses it.
      if ( null == featureSitePath)
          featureSitePath = getFeatureSitePath();
      
      String user_data_exec = null;
	  String path = getPluginPath(BASE_APP_PLUGIN);
	  String soffice = "soffice.bin";
	  // If the plug-in cannot be located, fall back to the bare program name so killall matches by
	  // name alone.
	  if(path==null){
		  user_data_exec =soffice ;
	  } else {
		  path = path.replace('\\', '/');
		  user_data_exec = path+File.separator+soffice;
	  }
	  killSvc(user_data_exec);
	  disableLnx_Impl();
   }
   
   /**
    * Both desktop environments are cleaned on every call, and the result is always true.
    */
   private boolean disableLnx_Impl(){
	   //for gnome
	   disableGnome_Impl();
	   //for KDE
	   disableKDE_Impl();
	   return true;
   }
   
   /**
    * If sodc_preload.desktop exists, it is deleted and the method returns without checking
    * symphony_preload.desktop; otherwise the symphony entry is deleted if present. Exceptions are
    * logged, not thrown.
    */
   private boolean disableGnome_Impl(){
	   try{
			File f = new File(userPath + "/.config/autostart/sodc_preload.desktop");
			if (f.exists()) {
				f.delete();
				f = null;
				return true;
			}
	   }catch(Exception e){
		   if (_logger.isLoggable(Level.FINEST)) {
			   _logger.fine("delete sodc_preload.desktop error!"+e);
		   }
	   }
	   try{
		    File f = new File(userPath + "/.config/autostart/symphony_preload.desktop");
			if (!f.exists()) {
				return true;
			}
			f.delete();
			f = null;
	   }catch(Exception e){
		   if (_logger.isLoggable(Level.FINEST)) {
			   _logger.fine("delete symphony_preload.desktop error!"+e);
		   }
	   }
	   return true;
   }   
   
   /**
    * Each script is deleted in its own try block, so a failure on preload.sh does not prevent
    * removing symphonyPreload.sh.
    */
   private boolean disableKDE_Impl(){
	   try{
		   File f = new File(userPath+ "/.kde/Autostart/preload.sh");
			if (f.exists()){
				f.delete();
			}
			f = null;
	   }catch(Exception e){
		   if (_logger.isLoggable(Level.FINEST)) {
			   _logger.fine("diable KDE error when delete preload.sh!"+e);
		   }
	   }
	   try{
		   File f = new File(userPath+ "/.kde/Autostart/symphonyPreload.sh");
			if (f.exists()){
				f.delete();
			}
			f = null;
	   }catch(Exception e){
		   if (_logger.isLoggable(Level.FINEST)) {
			   _logger.fine("disable KDE error when delete symphonyPreload.sh!"+e);
		   }
	   }
	   return true;
   }   
   
	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
		this._consumer = consumer;
	}
	
    /**
     * The site path is recomputed on every configure, because correctFileAccessPrivilege builds
     * the plug-in path from it.
     */
    public void completeConfigure() throws CoreException
    {
        featureSitePath = getFeatureSitePath();
        correctFileAccessPrivilege();
    }

    /**
     * Returns true when "-userProvLaunch" appears among the application arguments; callers use
     * this to switch off audit logging.
     */
    private boolean isUserProvLaunch() {
    	boolean flag = false;
		String[] args = Platform.getApplicationArgs();
		for(int i=0;i<args.length;i++){
			if(USERPROVISION.equals(args[i])){
				flag = true;
				break;
			}
		}
		return flag;
    }
    
    private void correctFileAccessPrivilege() throws CoreException
    {
            // In a user-provisioning launch, auditLog is false, so chmod's output is not written
            // to the log.
            ProcessHelper.exec(new String[]{"chmod", "755", getPluginPath(BASE_APP_PLUGIN) + "/soffice.bin"}, !isUserProvLaunch());
    }
    
    /**
     * The canonical path drops any trailing slash, so one is appended. For example, a site URL
     * path "/opt/app/features/../" becomes "/opt/app/". Returns null when there is no site, no
     * URL, or canonicalization fails.
     */
    private String getFeatureSitePath()
    {
            ISite site = null;
            if (_consumer != null)
                    site = _consumer.getFeature().getSite();
            else
                    site = feature.getSite();
            
            if(site == null)
                    return null;
            URL siteURL = site.getURL();
            if(siteURL == null)
                    return null;
            String path = siteURL.getPath();
            try {
                path = new File(path).getCanonicalPath();
            } catch (IOException e) {
                if(_logger.isLoggable(Level.FINEST))
                    _logger.finest("Error when getFeatureSitePath: " + e);
               return null;
            }
            if(!path.endsWith("/"))
                    path = path + "/";
            return path;
    }
    
    /**
     * Searches the feature's plug-in entries first, then the site's entries, and the first
     * identifier match wins. For example, id com.ibm.productivity.tools.base.app.linux at version
     * 1.0.0 with featureSitePath "/opt/app/" gives
     * "/opt/app/plugins/com.ibm.productivity.tools.base.app.linux_1.0.0".
     */
    private String getPluginPath(String pluginID)
    {
            ISite siteServices = null;
            String version = null;
            String resultPath = null;
            // Refreshes the inherited pluginEntries field from the feature, so a null feature
            // leaves whatever value it already held.
            if (feature != null)
                pluginEntries = feature.getPluginEntries();
            
            if(pluginEntries == null)
                return resultPath;
            
            for (int i = 0; i < pluginEntries.length; i++)
            {
                if( null == pluginEntries[i]) continue;
                String tmp = pluginEntries[i].getVersionedIdentifier().getIdentifier();
                if (tmp.equals(pluginID))
                {
                       version = pluginEntries[i].getVersionedIdentifier().getVersion().toString();
                       resultPath = featureSitePath + "plugins/" + pluginID + "_" + version;
                      break;
                }
            }
            
            if(resultPath != null)
                return resultPath;
            
            siteServices = null;
            if (_consumer != null)
                    siteServices = _consumer.getFeature().getSite();
            else
                siteServices = feature.getSite();
            
            if( null == siteServices)
                return null;
            
            IPluginEntry[] services = siteServices.getPluginEntries();
            
            if( null == services)
                return null;
            
            for (int i = 0; i < services.length; i++)
            {
                if( null == services[i]) continue;
                    String tmp1 = services[i].getVersionedIdentifier().getIdentifier();
                    if (tmp1.equals(pluginID))
                    {
                            version = services[i].getVersionedIdentifier().getVersion().toString();
                            resultPath = featureSitePath + "plugins/" + pluginID + "_" + version;
                            break;
                    }
            }
            return resultPath;
    }

    
	/**
	 * Stale files are removed only when configuration reported success.
	 */
	public void configureCompleted(boolean result) throws CoreException {
		 if(result){
		       removeFilesOutOfDate();
		   }
	}
	
  public void removeFilesOutOfDate(){
	  String sofficefld=userPath+File.separator+SODC_FOLDER_NAME+File.separator+USER_FOLDER_NAME;
	  String[] filestodelete=new String[2];

	  filestodelete[0]="/config/java.ini";
	  // Relative to ~/.sodc/user, this resolves to ~/.sodc/preload.cfg.
	  filestodelete[1]="/../preload.cfg";  
	  
	  for (int i=0;i<filestodelete.length;i++){
		  String actualFileName=sofficefld+filestodelete[i];
		  File fileObj=new File(actualFileName);
		  // The result of delete is ignored, so a file that cannot be removed stays in place
		  // silently.
		  if(fileObj.exists())
			  fileObj.delete();
	  }
   }
  
    /**
     * Each plug-in whose identifier starts with the share prefix is compared against the stored
     * version. When they differ, the file is truncated and rewritten with that version, so if
     * several share plug-ins differ, the last one written remains.
     */
    protected void markVersion(){
    	String file = userPath + File.separator + SODC_FOLDER_NAME + File.separator + VERSION_FILE_NAME;
    	String owerVersion  = readVersion(file);
    	
    	IPluginEntry[] pluginEntries = feature.getPluginEntries();
    	
 	    for(int i = 0 ; i < pluginEntries.length ; i++){
 	    	if(pluginEntries[i] instanceof PluginEntryModel){
 	    		String pluginID = ((PluginEntryModel) pluginEntries[i]).getPluginIdentifier();
 	    		if(pluginID.startsWith(SHARE_PLUGIN_PREFIX)){
 	    			//Find installing version
 	    			String installVersion = ((PluginEntryModel) pluginEntries[i]).getPluginVersion();
 	    			if(!owerVersion.equals(installVersion)){
 	    				//this is a new version , and need to mark this version into A file
 	    				File f = new File(file);
 	    				try {
							if(!f.exists())
								f.createNewFile();
 							FileOutputStream out = new FileOutputStream(f);
 							// Written without a newline, so readVersion returns exactly these
 							// bytes on the next comparison.
 							out.write(installVersion.getBytes());
 							out.close();
 	    				} catch (Exception e) {
							e.printStackTrace();
						}
 	    			}
 	    		}
 	    	}
 	    }
    }
    /**
     * Reads the whole file with the platform default charset. A missing file yields "", which
     * compares unequal to any non-empty installed version.
     */
    private String readVersion(String file){
    	File version = new File(file);
    	String content = "";
    	try {
			FileInputStream in = new FileInputStream(version);
			byte[] b = new byte[(int)version.length()];
			in.read(b);
			in.close();
			content = new String(b);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return content;
    }
}
