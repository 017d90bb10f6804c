package com.ibm.productivity.tools.baseshell;

import com.ibm.productivity.tools.standalone.common.ProductHelper;
import com.ibm.productivity.tools.standalone.common.WindowHelper;

import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.dialogs.WorkbenchPreferenceDialog;

/**
 * Preference Helper class.
 * This class re-opens the preference dialog
 * so that it always displays the default pages.
 * 
 *
 */
public class PreferenceHelper {
	/**
	 * These are static caches filled once per runtime. The checked flags are never reset, so later
	 * registry changes are not reflected.
	 */
	static ArrayList preferenceList = new ArrayList();
	static ArrayList preferenceNodeList = new ArrayList();
	static boolean isChecked = false;
	static boolean isNodeChecked = false;
	
	/**
	 * Re-opens the preference dialog and displays the default page.
	 */
	public void openPreferenceDialog() { 
    	openPreferenceDialog(null);
    }
	
	/**
	 * Re-opens the preference dialog and displays the preference page that matches the specified page id.
	 * 
	 * @param pageID the id of the page that to be displayed. e.g. open the Editor page by specifying "com.ibm.productivity.tools.preferences.DocumentEditors".
	 */
	public void openPreferenceDialog(String pageID) { 
		 
    	PreferenceManager miniPrefMan = new PreferenceManager();
    	
    	final PreferenceManager manager = PlatformUI.getWorkbench().getPreferenceManager();
    	IPreferenceNode node = null;
    	WorkbenchPreferenceDialog prefDialog = null;
    	Shell shell = null;
    	IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

    	if(window != null){
	    	shell = window.getShell();  		
	    	IPreferencesService service = Platform.getPreferencesService();
	    	IEclipsePreferences root = service.getRootNode();	  	
	    	IEclipsePreferences prefs = (IEclipsePreferences) root.node(DefaultScope.SCOPE);
	    	prefs = (IEclipsePreferences) prefs.node("com.ibm.productivity.tools");
	    	// The value is read from the default scope only; a missing key counts as false.
	    	boolean isFilter = prefs.getBoolean("filter", false);
	    	/* 
	    	 * If the filter preference is false or missing, the standalone and
	    	 * iNotes brandings show the whole preference dialog.
	    	 * Otherwise the dialog pages are filtered.
	    	 */  	
	    	if(!isFilter && (Platform.getProduct().getId().equals("com.ibm.productivity.tools.standalone.branding.productivitytools") || Platform.getProduct().getId().equals("com.ibm.productivity.tools.inotes.branding.productivitytools"))){
	    		// This path uses the full workbench manager and returns without building the
	    		// filtered one.
	    		prefDialog = new WorkbenchPreferenceDialog(shell,manager);
	    		if(pageID != null)
	    		  prefDialog.openPage(pageID, null);
	    		else
	    		  prefDialog.open();
	    		return ;
	    	}
	    	if (manager != null) {  
				// adds general preferences Node to the mini preference.
				node = manager.find("com.ibm.productivity.tools.preferences.DocumentEditors");
				miniPrefMan.addToRoot(node);  		
				// add the Theme node unless in a Symphony product or a standalone leaf window.  
				if (!ProductHelper.isSymphonyProduct()
						&& !WindowHelper.getInstance().isStandAloneLeafWindow(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow())) {  			
					// adds appearance preferences Node to the mini preference.  
					node = manager.find("com.ibm.rcp.ui.internal.preferences.ThemesPreferencePage");
					miniPrefMan.addToRoot(node);
				}
				// get Preferences from Extension
				if(isChecked == false){
					// Ids must be collected before nodes are matched. With no ids, the node list
					// is marked checked and stays empty.
					getPreferences();
				}
				// get Preference Node
				if(isNodeChecked == false){
					getPreferenceNodeList();				
				}
				
				//adds all preference nodes which are defined in the Extension
				if(preferenceNodeList.isEmpty() == false){
					for(int i=0;i<preferenceNodeList.size();i++){
						miniPrefMan.addToRoot((IPreferenceNode) preferenceNodeList.get(i));
					}
				}
			}
	    	prefDialog =
	    	    new WorkbenchPreferenceDialog(shell, miniPrefMan);
	    		if(pageID != null){
		    		  // With a page id, the dialog is opened non-blocking so openPage runs after
		    		  // open returns. A blocking open would return only after the dialog closes.
		    		  prefDialog.setBlockOnOpen(false);
		    		  prefDialog.open();
		    		  prefDialog.openPage(pageID, null);
	    	    }else{
	    		  prefDialog.open();
	    		}          	
	    	
    	}
	}
	
	
	/**
	 * This collects the "id" attribute of every contributed element. Elements without an id are
	 * skipped, and duplicate ids are kept.
	 */
	private void getPreferences(){
		IExtensionRegistry registry = Platform.getExtensionRegistry();
	    IExtensionPoint extensionPoint = registry.getExtensionPoint("com.ibm.productivity.tools.baseshell.preference");

	    if (extensionPoint != null) {
	    	IExtension[] extensions = extensionPoint.getExtensions();
	    	for(int i=0;i<extensions.length;i++){
	    		IConfigurationElement[] elements = extensions[i].getConfigurationElements();
	    		for(int l=0;l<elements.length;l++){
	    			String id = elements[l].getAttribute("id");
	    			if(id != null){
	    				preferenceList.add(id);
	    			}
	    		}
	    	}
	    }
	    isChecked =true;	
	}
	
	
	private void getPreferenceNodeList(){
		if(preferenceList.isEmpty() == true){
			isNodeChecked = true;
			return;
		}
		
		final PreferenceManager manager = PlatformUI.getWorkbench().getPreferenceManager();
		// Only root-level pages are matched; nested pages with a listed id are not added.
		IPreferenceNode[] preferenceNode = manager.getRootSubNodes();
		
		for(int i=0;i<preferenceNode.length;i++){		
			if(preferenceList.contains(preferenceNode[i].getId())){
				preferenceNodeList.add(preferenceNode[i]);
			}
		}
		
		isNodeChecked = true;	  
	}
}
