package com.ibm.productivity.tools.installhandler;

import com.ibm.productivity.tools.fileassociation.AssociationHelper;
import com.ibm.productivity.tools.fileassociation.IAssociation;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IIncludedFeatureReference;
import org.eclipse.update.core.IInstallHandlerEntry;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.InstallMonitor;

public class SEditorInstallHandler extends BaseInstallHandler {

	private final static String CLAZZ = SEditorInstallHandler.class.getName();
	private static Logger logger = Logger.getLogger(InstallPlugin.ID);
	private final static String LAUNCHER_PLUGIN = "launcher";
	/**
	 * Set in initialize and used when no consumer is known, i.e. during configure or unconfigure.
	 */
	private IFeature feature; // the feature which uses this handler
	private IFeatureContentConsumer _consumer = null;
	/**
	 * Created lazily by the first complete* call and reused by the later calls on this handler.
	 */
	private IAssociation ia = null;

	public SEditorInstallHandler() {
	}

	@Override
	public void initialize(int type, IFeature feature, IInstallHandlerEntry entry, InstallMonitor monitor)
			throws CoreException {
		String method = "initialize";
		logger.entering(CLAZZ, method);

		this.feature = feature;
		super.initialize(type, feature, entry, monitor);

		logger.exiting(CLAZZ, method);
		return;
	}

	/*
	 * The case we create file association here. For installing. or removing
	 */
	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
		String method = "completeInstall";
		logger.entering(CLAZZ, method);
		this._consumer = consumer;

		try {
			if (ia == null) {
				// Install finds the launcher by scanning the plugins folder on disk. A null result
				// makes the constructor throw, which is caught below.
				ia = AssociationHelper.getImp(new ProvisionConfiguration(getExternalPluginPath(LAUNCHER_PLUGIN), isShared()));
			}
			if (ia != null) {

				// A failed registration is only logged and never fails the install. refresh still
				// runs either way.
				if (!ia.register()) {
					logger.log(Level.WARNING, "Fail to create file association."); 
				}
					
				ia.refresh();
				
			} else {
				logger.log(Level.INFO, "No implementation for current platform.");
			}
		} catch(IllegalArgumentException e) {
			logger.logp(Level.WARNING, CLAZZ, method, "Can't do register actions due to illegal arguments.",e);
		}

		logger.exiting(CLAZZ, method);
	}

	/*
	 * when installed feature/plugin are configured in platform
	 */
	public void completeConfigure() throws CoreException {
		String method = "completeConfigure";
		logger.entering(CLAZZ, method);

		try {
			if (ia == null) { //Makesure ia is created.
				ia = AssociationHelper.getImp(new ProvisionConfiguration(getExternalPluginPath(LAUNCHER_PLUGIN), isShared()));
			}
			if (ia != null) {
				
				if (!ia.register()) {
					logger.log(Level.WARNING, "Fail to create file association.");
				}
				ia.refresh();
			} else {
				logger.log(Level.INFO, "No implementation for current platform.");
			}
		} catch(IllegalArgumentException e) {
			logger.logp(Level.WARNING, CLAZZ, method, "Can't do register actions due to illegal arguments.",e);
		}
		
		logger.exiting(CLAZZ, method);
	}
	
	/*
	 * The case we clean file association here.
	 */
	public void completeUnconfigure() throws CoreException {
		String method = "completeUnconfigure";
		logger.entering(CLAZZ, method);

		try {
			if (ia == null) {				
				// Unconfigure finds the launcher from the feature's plug-in entries instead of the
				// folder scan used on install.
				ia = AssociationHelper.getImp(new ProvisionConfiguration(getPluginPath(LAUNCHER_PLUGIN), isShared()));
			}
			if (ia != null) {
				if(!ia.unRegister()) {
					logger.log(Level.WARNING, "Fail to clean file association.");
				}
				ia.refresh();
			} else {
				logger.log(Level.INFO, "No implementation for current platform.");
			}
		} catch(IllegalArgumentException e) {
			logger.logp(Level.WARNING, CLAZZ, method, "Can't do unregister actions due to illegal arguments.",e);
		}
		logger.exiting(CLAZZ, method);
	}

	// return the feature site path with slash
	String getFeatureSitePath() {
		ISite site = null;
		if ( _consumer != null ) {
			site = _consumer.getFeature().getSite(); // feature to be installed
		} else {
			site = feature.getSite(); // feature to be unconfigured
		}
		
		if ( site == null ) {
			return null;
		}

		URL siteUrl = site.getURL();
		if ( siteUrl == null ) {
			return null;
		}
		
		String path = siteUrl.getPath();
		try {
			path = (new File(path)).getCanonicalPath();
		}catch ( IOException e){
			logger.severe("Error when getFeatureSitePath: "+e);
			return null;
		}
		// Callers append "plugins/" or "features/" directly, so the trailing slash is required.
		if (!path.endsWith("/")) {
			path += "/";
		}
		return path;
	}

	/**
	 * @param id
	 *            : plugin id
	 * @return: full path of the plugin in the site's plugins folder whose name
	 *          contains the id and this feature's version qualifier
	 */
	String getExternalPluginPath(String id) {
		String pluginPath = null;

		String featureSitePath = getFeatureSitePath();
		String qualifyversion = feature.getVersionedIdentifier().getVersion().getQualifierComponent();
		File plugins = new File(featureSitePath + "plugins/");
		File files[] = plugins.listFiles();
		if (files == null) {
			return pluginPath;
		}

		// Matches are by substring, e.g. "launcher" plus qualifier "abc" matches
		// "x.launcher.win32_1.0.0.abc". The first hit in listFiles order wins, and that order is
		// unspecified.
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (name.indexOf(id) > -1 && name.indexOf(qualifyversion) > -1) {
				pluginPath = files[i].getAbsolutePath();
				break;
			}
		}

		return pluginPath;
	}

	/**
	 * @param ID
	 *            : plugin id
	 * @return: full path of the configured plugin which this feature to be
	 *          configured uses (with full version).
	 */
	String getPluginPath(String ID) {
		String featureSitePath = getFeatureSitePath();
		IPluginEntry entry = null;
		String pluginPath = null;

		if ( feature != null ) {
			pluginEntries = feature.getPluginEntries();
		}

		// no plugin entries: return null
		if (pluginEntries == null) {
			return pluginPath;
		}

		IPluginEntry entrys[] = pluginEntries;
		for (int i = 0; i < entrys.length; i++) {
			entry = entrys[i];
			// Entries without an OS are skipped. The entry OS must occur in the current OS string,
			// e.g. "win32".
			if ( entry != null && entry.getOS() != null && Platform.getOS().indexOf(entry.getOS()) > -1 &&
			    entry.getVersionedIdentifier().getIdentifier().indexOf(ID) > -1 ){
					// Builds "plugins/" + "id_version" from the entry's versioned identifier.
					pluginPath = featureSitePath + "plugins/"
							+ entry.getVersionedIdentifier().toString();
					break;
			}
		}

		return pluginPath;
	}

	/**
	 * @param ID
	 *            : feature id
	 * @return: full path of feature which this feature to be configured uses
	 *          (with full version)
	 */
	String getFeaturePath(String ID) {
		String featureSitePath = getFeatureSitePath();
		IIncludedFeatureReference[] features = null;
		IIncludedFeatureReference fref = null;
		String featurePath = null;

		try{
			features = feature.getIncludedFeatureReferences();
			if ( features == null) {	
				return featurePath;
			}
			
			for (int i = 0; i < features.length; i++) {
				fref = features[i];
				// Unlike the plug-in lookups, the feature id must match exactly.
				if (fref != null && fref.getVersionedIdentifier().getIdentifier().equals(ID)) {
						featurePath = featureSitePath + "features/" + ID + "_" + fref.getVersionedIdentifier().getVersion().toString();
						break;
				}
			}
		}catch(CoreException e){
			features = null;
			logger.severe("Error when getFeaturePath: "+e);			
		}
	
		return featurePath;
	}

	/*
	 *This is to decide whether it is needed to load from shared location.
	 *A feature installed as a jar is never shared.
	 */
	boolean isShared() {
		boolean result = false;
		
		URL featureURL = getFeatureURL(feature);
		// A feature installed as a jar is never treated as shared.
		if (featureURL.getProtocol().equalsIgnoreCase("jar")){
			return false;
		}
			
		String featurePath = featureURL.getPath();
        if (!featurePath.endsWith("/")) {
       		featurePath += "/";
        }
        File featureFile = new File (featurePath);  //eclipse/features/feature.plugin_version/
        
     	String rcpHomeString = System.getProperty("rcp.home");
     	if ( rcpHomeString == null) {
     		return result;
     	}else{
     		// Turns "C:" into "C:\" so it names the drive root and can equal the computed root
     		// below.
     		if ("win32".equals(Platform.getOS()) && rcpHomeString.endsWith(":")) {  // a bare drive needs a trailing separator
 				rcpHomeString += "\\";
 			}
     		
     		File home = new File(rcpHomeString);  //rcp
     		if ( featureFile == null || home == null ){
     			return result;
     		}
     			
     		// For ".../rcp/eclipse/features/f_1.0/" the trailing slash is dropped, so three
     		// parents give ".../rcp". Shared when that folder, or its parent, is rcp.home.
     		File root = featureFile.getParentFile().getParentFile().getParentFile();
     		if ( root.equals(home) || ( root != null && root.getParentFile().equals(home) )){  //This is for aggregation feature
     			result = true;
     		}	
     	}
        
		return result;
	}
	
	/**
	 * Return the URL of a feature object reference. When the feature has no
	 * URL, the feature folder or jar under the site's "features" folder is
	 * looked up.
	 * 
	 * @param feature
	 *            the feature
	 * @return the feature URL
	 */
	URL getFeatureURL(IFeature feature) {
		final String _method = "getFeatureURL";

		if (feature.getURL() == null) {
			try {
				URL siteURL = feature.getSite().getURL();
				// The site URL must end with "/" so that "features" is appended rather than
				// replacing the last segment.
				URL featuresURL = new URL(siteURL, "features");

				String featureFullName = feature.getVersionedIdentifier().getIdentifier() + "_" + feature.getVersionedIdentifier().getVersion().toString();
				File featureFile = new File(featuresURL.getFile(), featureFullName);
				// Tries the unpacked folder "id_version" first, then "id_version.jar". If neither
				// exists, the null feature URL is returned.
				if (featureFile.exists())
					return featureFile.toURL();

				featureFile = new File(featuresURL.getFile(), featureFullName + ".jar");
				if (featureFile.exists())
					return featureFile.toURL();
			} catch (MalformedURLException e) {
				String message = NLS.bind("An exception occurred while locating the install site URL for feature {0}.", feature.getVersionedIdentifier().toString());
				logger.logp(Level.SEVERE, CLAZZ, _method, message, e);
			}
		}
		return feature.getURL();

	}
}
