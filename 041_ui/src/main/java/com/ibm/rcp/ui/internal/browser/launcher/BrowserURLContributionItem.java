/*
 * A launcher menu item that carries one URL and hands it to the URL command as its "url"
 * parameter. The first instance registers a shared BrowserUrlLauncherHandler with the
 * LauncherManager under this class's name. getParameters turns the current URL into
 * Parameterization objects for that command. Before the menu opens, the two open-in-new-window
 * actions are hidden when the embedded browser is not the chosen browser.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.LauncherItemParameter;
import com.ibm.rcp.ui.launcher.LauncherManager;

import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.commands.Parameterization;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

public class BrowserURLContributionItem extends LauncherContributionItem {

    final static String URL_ITEM_COMMAND_ID = "com.ibm.rcp.ui.browser.launcher.actions.urlcommand"; //$NON-NLS-1$

    /**
     * Parameter key, compared case-insensitively in getValue, so "URL" and "url" both match.
     */
    protected final static String URL_ITEM_ATTRIBUTE_URL = "url"; //$NON-NLS-1$
    
    /**
     * Names that getParameters walks in order; each needs a matching description in paramNames and
     * a branch in getValue.
     */
    private String[] params = {URL_ITEM_ATTRIBUTE_URL};
    /**
     * Static descriptions keyed by parameter name, shared by all items and used as the
     * LauncherItemParameter text.
     */
    private static HashMap paramNames = new HashMap();
    static {
        paramNames.put(URL_ITEM_ATTRIBUTE_URL, "Launcher URL item URL attribute."); //$NON-NLS-1$
    }
    
	/**
     * The URL to launch with this handler against.
     */
    private String urlString;
     
    /**
     * Shared by every instance; it stays null when LauncherManager.getInstance returns null, so
     * each later constructor tries the registration again until one succeeds.
     */
    protected static BrowserUrlLauncherHandler urlLauncherItemHandler = null;
    
	public BrowserURLContributionItem() {
		super();
        if (urlLauncherItemHandler == null) {
        	LauncherManager lm = LauncherManager.getInstance(getWindow());
        	if(lm != null){
                urlLauncherItemHandler = new BrowserUrlLauncherHandler(); 
                lm.setCommandHandler(getClass().getName(), "URLCommand",  //$NON-NLS-1$
        			"Command for launching URLs.", urlLauncherItemHandler); //$NON-NLS-1$
        	}
        }
	}

    /**
     * Returns the current URL for the "url" key and null for any other name.
     */
    private String getValue(String param) {
        String paramValue = null;
        
        if (param.compareToIgnoreCase(URL_ITEM_ATTRIBUTE_URL) == 0)
            paramValue = getUrl();
        
        return paramValue;
    }

    /**
     * Set the URL to open with the handler.
     * 
     * @param urlString URL string.
     */
    public void setUrl(String urlString) {
        this.urlString = urlString;
    }
    
    /**
     * @return Returns the URL currently being used.
     */
    public String getUrl() {
        return urlString;
    }

    public Parameterization[] getParameters() {

        // Create list of commands.
        Parameterization[] params = null;
        Vector paramsV = new Vector();
        
        for (int i = 0; i < this.params.length; i++){
        	String paramValue = getValue(this.params[i]);
        	// Parameters without a value are skipped, so an item whose URL was never set
        	// contributes no parameter.
        	if (paramValue != null) {
	        	LauncherItemParameter lip = new LauncherItemParameter(this.params[i], (String)paramNames.get(this.params[i]));
	        	Parameterization pm = new Parameterization(lip, paramValue);
	        	paramsV.add(pm);
        	}
        }

        // Returns null rather than an empty array when nothing was collected. With one URL the
        // collected element fits the one-slot array given to toArray.
        if (paramsV.size() > 0) {
        	params = new Parameterization[1];
        	params = (Parameterization[])paramsV.toArray(params);
        }

        return params;
    
    }

    public void menuAboutToShow(IMenuManager menum){
    	// Hiding is applied only to MenuManager instances; any other IMenuManager skips it but
    	// still reaches the superclass call below.
    	if(menum instanceof MenuManager){
	    	MenuManager manager = (MenuManager) menum;
	    	IContributionItem item = manager.find("com.ibm.rcp.jfaceex.launcher.alwaysOpenInNewWindowAction"); //$NON-NLS-1$
	    	if(item != null){
	    		// Items are only hidden here, never made visible again; this runs each time the
	    		// menu is about to show.
	    		if(!BrowserUtil.getWhichBrowser())
	    			item.setVisible(false);
	    	}
	    	item = manager.find("com.ibm.rcp.jfaceex.launcher.openInNewWindowAction"); //$NON-NLS-1$
	    	if(item != null){
	    		if(!BrowserUtil.getWhichBrowser())
	    			item.setVisible(false);
	    	}
    	}
    	super.menuAboutToShow(menum);
    }
    
}
