package com.ibm.rcp.toolbox.utils.tools;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.toolbox.utils.Activator;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;

/**
 * Reads toolbox policies from the managed settings node "com.ibm.rcp.toolbox.admin". A list value
 * of "." means no policy is in place and is returned as "".
 */
public class PolicyUtil {

	/**
	 * Method to get any boolean values.
	 * @param propId
	 * @return boolean value (false by default).
	 */
	public static boolean getBooleanPolicy(String propId){
		
		// A missing key yields false.
		IEclipsePreferences pPrefs = getAdminPreferences();
        boolean defaultResult = pPrefs.getBoolean(propId, false);
		return defaultResult;
	}
	
	/**
	 * Method to get the string values of the policies.
	 * @param propId
	 * @return string value of the policy
	 */
	public static String getStringPolicy(String propId){
		
		IEclipsePreferences pPrefs = getAdminPreferences();
		String resStr = "";
        // A missing key yields "".
        resStr = pPrefs.get(propId, "");
		return resStr;
	}
	
	
	/**
	 * Get if define something to create a tool
	 * @return true if any provider can create a tool
	 */
	public static boolean isCreateToolEnabledAnyProvider(){
		
		boolean result = false;
		
		IEclipsePreferences pPrefs = getAdminPreferences();		
        // With the createTool policy set, creation is enabled only if a provider remains once the
        // provisioning provider is removed. Without it, any registered palette provider extension
        // enables creation.
        if (pPrefs.getBoolean("createTool",false)) {
        	String availProviders = PolicyUtil.getCatalogProvidersAllowedForToolCreation();
    		
    		if (availProviders.length() > 0) {
    			result = true;
    		}
    		else {
    			result = false;
    		}
        }
        else{
        
	        final String providerExtensionPointID = "com.ibm.rcp.toolbox.palleteProvider";
	        IExtensionPoint ep = RegistryFactory.getRegistry().getExtensionPoint(providerExtensionPointID);
	        IExtension[] extensions = ep.getExtensions();
	        int num = extensions.length;
	        if (num>0){
	        	result = true;
	        }
        }
		
		return result;
	}
	
	/**
	 * See if can create a tool based on the provider class.
	 * @param providerClassName
	 * @return true or false
	 */
	public static boolean isCreateToolEnabledForProvider(String providerClassName){
		boolean result = false;
		IEclipsePreferences pPrefs = getAdminPreferences();
		IWorkbenchActivitySupport was = Activator.getDefault().getWorkbench().getActivitySupport();
		IActivityManager wam = was.getActivityManager();

		@SuppressWarnings("unchecked")
		Set<String> activitiesIn = new HashSet<String>(wam.getEnabledActivityIds());
		
		// Example: provider class "a.B" needs activity "a.B.createActivity" enabled.
		String prId = providerClassName + ".createActivity";
		result = activitiesIn.contains(prId);
		
		return result;
	}
	
	/**
	 * See if can install a tool based on the provider class.
	 * @param providerClassName
	 * @return true or false
	 */
	public static boolean isInstallToolEnabledForProvider(String providerClassName){
		boolean result = false;
		IEclipsePreferences pPrefs = getAdminPreferences();
		// With the restriction off, every provider may install. With it on, entries are trimmed
		// and matched exactly, and a policy of "." leaves no non-empty name that can match.
		if (pPrefs.getBoolean("toolboxrestrictProviderIDs",false)){
			String providersAllowedStr = PolicyUtil.getCatalogProvidersAllowedForToolInstall();
			String[] parts = providersAllowedStr.split(",");
			for (int i=0; i<parts.length; i++){
				String part = parts[i].trim();
				if (part.equals(providerClassName)){
					return true;
				}
			}
			return false;
		}
		else{
			//nothing set, allow all
			return true;
		}
	}
	
	/**
	 * See if can install a tool that provides contribution(s) to the extension point specified.
	 * @param extPtId
	 * @return true or false
	 */
	public static boolean isInstallEnabledForExtensionPoint(String extPtId){
		// With the flag off, every extension point is allowed. With it on, the same trimmed exact
		// match applies, and "." allows none.
		if (getAdminPreferences().getBoolean("toolboxspecifyExtPtIDs",false)){
			String extensionPointsAllowedStr = PolicyUtil.getCatalogExtensionPointsAllowedForInstall();
			String[] parts = extensionPointsAllowedStr.split(",");
			for (int i=0; i<parts.length; i++){
				String part = parts[i].trim();
				if (part.equals(extPtId)){
					return true;
				}
			}
			return false;
		}
		else{
			//nothing set, allow all
			return true;
		}
	}
	
	/**
	 * Get hook to prefs defined for com.ibm.rcp.toolbox.admin
	 * @return the managed settings node of the toolbox admin policies
	 */
	public static IEclipsePreferences getAdminPreferences() {		
		IPath pPath = new Path("com.ibm.rcp.toolbox.admin");
		// A new scope is created on every call. Callers should re-read values rather than cache
		// the node.
		return new ManagedSettingsScope().getNode(pPath.toString());
	}

	public static boolean isActivityEnabled(String activityId){
		IWorkbenchActivitySupport was = Activator.getDefault().getWorkbench().getActivitySupport();
		IActivityManager wam = was.getActivityManager();

		@SuppressWarnings("unchecked")
		Set<String> activitiesIn = new HashSet<String>(wam.getEnabledActivityIds());
		
		return activitiesIn.contains(activityId);
	}
  
	/**
	 * Get the managed categories set in the policy
	 * @return
	 */
	public static String getCatalogManagedCategories(){
		String catalogCategoriesToInstall = getAdminPreferences().get("catalogCategoriesToInstall", "");
		if (catalogCategoriesToInstall.equals(".")){
			// no policy in place
			catalogCategoriesToInstall = "";
		}
		return catalogCategoriesToInstall;
	}

	/**
	 * Method used to get default providers for creating tools
	 * @return
	 */
	public static String getCatalogProvidersAllowedForToolCreation(){
		String allProvidersAllowedStr = 
			getAdminPreferences().get("createToolProviderIDs", 
					"com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider," +
					"com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider," +
					"com.ibm.rcp.toolbox.feeds.FeedPalleteProvider," +
					"com.ibm.notes.toolbox.provider.NotesViewPalleteProvider," +
					"com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning"
					);
		String providerClassName = "com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning";
		if (allProvidersAllowedStr.contains(providerClassName)){
			// the provisioning provider is left out of the creation list
			allProvidersAllowedStr = allProvidersAllowedStr.replaceAll(providerClassName, "");
		}
		// Tokens are trimmed and blanks are dropped. For example, "a, ,b" becomes "a,b".
		StringTokenizer st = new StringTokenizer(allProvidersAllowedStr, ",");

		String providersAllowed = "";
		int idx=0;

		while(st.hasMoreTokens()){
			String provider = st.nextToken().trim();
			if (provider.length() == 0) {
				continue;
			}
			if (idx==0){
				providersAllowed = provider;
			}
			else{
				providersAllowed += ("," + provider);
			}
			idx++;
		}
		// Only a policy of exactly "." reaches this point as ".".
		if (providersAllowed.equals(".")){
			// no policy in place
			providersAllowed = "";
		}

		return providersAllowed;
	}
	
	/**
	 * Method to get the providers allowed for installing tools
	 * @return
	 */
	public static String getCatalogProvidersAllowedForToolInstall(){
		String allProvidersAllowedStr = getAdminPreferences().get("toolboxinstallProviderIDs", 
					"com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider," +
					"com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider," +
					"com.ibm.rcp.toolbox.feeds.FeedPalleteProvider," +
					"com.ibm.notes.toolbox.provider.NotesViewPalleteProvider," +
					"com.ibm.rcp.toolbox.prov.provider.ToolboxProvisioning"
					);
		if (allProvidersAllowedStr.equals(".")){
			// no policy in place
			allProvidersAllowedStr = "";
		}

		return allProvidersAllowedStr;
	}
	
	/**
	 * Method to get the extension points allowed for installing
	 * @return
	 */
	public static String getCatalogExtensionPointsAllowedForInstall(){
		String allExtPointsAllowedStr = getAdminPreferences().get("toolboxdynamicExtPtIDs", 
				"org.eclipse.ui.popupMenus,com.ibm.rcp.content.contentTypes," +
				"com.ibm.rcp.annotation.regex.regexTypes," +
				"com.ibm.rcp.ui.shelfViews," +
				"org.eclipse.ui.views,org.eclipse.ui.viewActions," +
				"com.ibm.rcp.textanalyzer2.Dictionaries," +
				"com.ibm.rcp.search.engines.searchEngines,com.ibm.rcp.search.ui.searchBarSets"
				);
		if (allExtPointsAllowedStr.equals(".")){
			// no policy in place
			allExtPointsAllowedStr = "";
		}

		return allExtPointsAllowedStr;
	}
	
	public static IEclipsePreferences getToolboxPrefs() {		
		IPath pPath = new Path("com.ibm.rcp.toolbox");
		return new ManagedSettingsScope().getNode(pPath.toString());
	}
	
	/**
	 * Reconciles policy for install from catalog
	 * @return
	 */
	public static boolean getCanInstallFromCatalog(){
		final String toolboxisInstallFromCatalog = "toolboxinstallFromCatalog";
		boolean toolboxinstallFromCatalogPolicy = PolicyUtil.getBooleanPolicy(toolboxisInstallFromCatalog);
		
		ManagedSettingsScope pm = new ManagedSettingsScope();
		boolean isInstallFromCatalogReadOnly = pm.isReadOnly("com.ibm.rcp.toolbox.admin",toolboxisInstallFromCatalog);
		
		final String toolboxinstallFromCatalogSetFromPolicies = "toolboxinstallFromCatalogSetFromPolicies";
		boolean wasSetFromPolicies = PolicyUtil.getBooleanPolicy(toolboxinstallFromCatalogSetFromPolicies);
		
		boolean result = false;
		
		if (isInstallFromCatalogReadOnly){
			//remember this setting was set from policies
			getAdminPreferences().putBoolean(toolboxinstallFromCatalogSetFromPolicies, true);
			result = toolboxinstallFromCatalogPolicy;
		}
		else{
			//not read only, just translate if was set from policies
			if (wasSetFromPolicies){
				getAdminPreferences().putBoolean(toolboxisInstallFromCatalog, true);
				getAdminPreferences().putBoolean(toolboxinstallFromCatalogSetFromPolicies, false);
				result = true;
			}
			else{
				result = toolboxinstallFromCatalogPolicy;
			}
		}
		return result;
	}
	
	/**
	 * True when anything contributes to the liveTextSupport extension point.
	 */
	public static boolean productSupportsLiveText(){
		boolean result = false;

        final String liveTextExtensionPointID = "com.ibm.rcp.toolbox.admin.liveTextSupport";
        IExtensionPoint ep = RegistryFactory.getRegistry().getExtensionPoint(liveTextExtensionPointID);
        IExtension[] extensions = ep.getExtensions();
        int num = extensions.length;
        if (num>0){
        	result = true;
        }
		
		return result;
	}
    
	public final static String providerExtensionPointID = "com.ibm.rcp.toolbox.palleteProvider";
	
}
