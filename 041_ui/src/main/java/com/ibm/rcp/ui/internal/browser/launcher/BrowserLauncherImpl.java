package com.ibm.rcp.ui.internal.browser.launcher;

import com.ibm.rcp.ui.browser.BrowserFactory;
import com.ibm.rcp.ui.browser.EmbeddedBrowser;
import com.ibm.rcp.ui.internal.browser.launcher.sso.BrowserSSOUtil;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.WorkbenchException;

/**
 * WEB Browser launcher api
 */
public class BrowserLauncherImpl {
    
    private static final String _clazzName = BrowserLauncherImpl.class.getName();
    private static final String _packageName = BrowserLauncherImpl.class.getPackage().getName();
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BrowserLauncherImpl instance = null;
    
	/**
	 * default style, embedded or external browser configurable.
	 */
	public static final int STYLE_DEFAULT = 0x00000000;
    /**
     * style to use internal embedded browser.
     */
    public static final int STYLE_INTERNAL = 0x2;    
	
	/**
	 * Creates the URL Launcher.
	 */
	private BrowserLauncherImpl() {
        // The SSO account cache is initialized once, when the single instance is created.
        BrowserSSOUtil.initAccountCache();
	}

    /**
     * Launches the specified url with the default browser generate internal browser id.
     * 
     * @param urlString the url to launch
     * @param style Default browser (STYLE_DEFAULT), External browser or embedded browser (STYLE_INTERNAL)
     * @param configuration - to set browser configurations. it is possible to set configuration by tag = value
     *                        pair.
     * @param page the page whose window shows the browser, may be null
     * @return boolean is returned to represent whether the URL was successfully launched or not.
     * @throws Exception 
     */
    public boolean run(final String urlString, final int style, Map configuration, IWorkbenchPage page) throws Exception {
        IWorkbenchWindow wk = null;
        if(page != null)
            wk = page.getWorkbenchWindow();
        return run(urlString, style, configuration, wk);
    }
    public boolean run(final String urlString, final int style, Map configuration, IWorkbenchWindow wk) throws Exception {
        return run(urlString, style, configuration, wk, 0);
    }
	/**
	 * Launches the specified url with the default browser generate internal browser id.
	 *
	 * @param urlString the url to launch
     * @param style Default browser (STYLE_DEFAULT), External browser or embedded browser (STYLE_INTERNAL)
	 * @return boolean is returned to represent whether the URL was successfully launched or not.
	 * @throws Exception 
	 */
	public boolean run(final String urlString, final int style, Map configuration, IWorkbenchWindow wk, int perspctiveMode) throws Exception{
	    // A null or empty URL is replaced by the configured home page.
	    final String url = checkUrl(urlString);

        // if STYLE_DEFAULT, and the whichBrowser is false,
        // the external browser is used.
        if (style == STYLE_DEFAULT && (!BrowserUtil.getWhichBrowser()))
            return goWithExternal(url);
        
        // Any style other than STYLE_INTERNAL follows the browser preference.
        boolean whichBrowser;
        if (style == STYLE_INTERNAL)
            whichBrowser = true;
        else // STYLE_DEFAULT
            whichBrowser = BrowserUtil.getWhichBrowser();
        final boolean usingEmbedded = whichBrowser;
        
        if (!usingEmbedded) {
        	return goWithExternal(url);
        } else {
         /*
     	  * sets up the perspective and view of the embedded browser.
     	  */ 
         String id = "com.ibm.rcp.ui.browser.launcher.APPBrowserView" + Long.toString(System.currentTimeMillis()); //$NON-NLS-1$
         
         //init the embedded browser configuration
         Map m;
         if (configuration == null)
             m = new HashMap();
         else
             m = configuration;
         // A caller-supplied map is modified in place; an existing "ID" is kept, but the map is
         // still registered under the generated id.
         if(!m.containsKey("ID")){ //$NON-NLS-1$
             m.put("ID", id); //$NON-NLS-1$
         }
         // When cookies are cached for the URL, the browser starts on about:blank so the page is
         // loaded only after the cookies are set below.
         initialUrl(url, m, BrowserSSOUtil.updateCookieToCache(url));
         BrowserFactory.setBrowserConfigMap(id, m);
         try {
             if(wk == null)
                 wk = BrowserUtil.getWindow();
             // No explicit or current window: logged and thrown, before any view is shown.
             if(wk == null){
                 BrowserLogging.logp(Level.SEVERE, _packageName, _clazzName, "run", BrowserAppNLS.browserApp_Error_ActiveWindow);
                 throw new Exception(BrowserAppNLS.browserApp_Error_ActiveWindow);
             }
             SwitcherService sService = BrowserActivator.getDefault().getSwitcherService();
             
             if (sService != null) {
                 SwitcherParam param = new SwitcherParam(wk);
                 SwitcherGroupInfo sgi = new SwitcherGroupInfo();
                 sgi.setGroupStyle(2);
                 param.setGroupInfo(sgi);
                 param.setViewId("com.ibm.rcp.ui.browser.launcher.APPBrowserView"); //$NON-NLS-1$
                 param.setSecondaryId(id);

                 param.setInput(new HashMap());
                 param.setTitle(BrowserAppNLS.browserApp_DefaultTitle);
                 param.setMode(perspctiveMode);
                 param.setPerspectiveId("com.ibm.rcp.ui.browser.launcher.PerspectiveFactory"); //$NON-NLS-1$
                 SwitcherResult result = sService.show(param);
                 // May be null; then the cookie reload below is skipped.
                 EmbeddedBrowser instance = BrowserFactory.getBrowser(id);
                 
                 // set icon to the view
                 Image tabImage = BrowserUtil.getTabImage();
                 if(tabImage != null)
                     sService.setIcon(result.getWindow(), result.getPerspective(), tabImage);

                 if(instance != null){
                     if(BrowserSSOUtil.updateCookieToCache(url)){
                         BrowserSSOUtil.setCookies(instance, url, false);
                         // Loads the real URL now that the cookies are in place.
                         instance.setUrl(url); // re launch the url with cookie inserted.
                     }
                 }
                 // add menu Listener
                 BrowserLauncherCommon.addEditMenuListener();
             }
             // True is returned even when no switcher service exists and nothing was shown.
             return true;
         } catch (PartInitException e) {
        	 // Workbench failures reach the caller wrapped in a plain Exception.
        	 throw new Exception(e);
         }catch(WorkbenchException e){
        	 throw new Exception(e);
         }
        }
	}
	
	/**
	 * Always returns true; a launch failure is only logged.
	 */
	public boolean goWithExternal(String url){
	    final String finalUrl = checkUrl(url);
        try {
            ExternalBrowser.getInstance().launch(finalUrl);
        }catch(Exception e){
            BrowserLogging.logp(Level.SEVERE, _packageName, _clazzName, "goWithExternal", BrowserAppNLS.browserApp_Error_BrowserLauncher_GoWithExternal);
        }
        return true;
	}
	
	private String checkUrl(String url){
	    if (url == null || url.length() == 0)
	        url = BrowserUtil.getHomePage();
	    return url;
	}
	/**
	 * The initialURL entry holds the real URL, or about:blank when cookies must be set first.
	 */
	private void initialUrl(String url, Map map, boolean cookieCached){
        if (!cookieCached)
            map.put("initialURL", url); //$NON-NLS-1$
        else
            map.put("initialURL", "about:blank"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public static BrowserLauncherImpl getInstance(){
	    if (instance == null)
	        instance = new BrowserLauncherImpl();
	    return instance;
	}
	/**
	 * Launch the url with the default style in the given window.
	 * 
	 * @param url
	 * @param window
	 * @param mode the switcher mode used to show the browser
	 * @return whether the URL was launched
	 */
	boolean launchURLasDefault(String url, IWorkbenchWindow window, int mode) {
        // Stays false when run throws; the failure is logged with the URL.
        boolean runRc = false;
        try {
            runRc = run(url, STYLE_DEFAULT, null, window, mode);
        } catch(Exception e){
            BrowserLogging.logp(Level.SEVERE, _packageName, _clazzName, "launchURLasDefault", 
                    BrowserAppNLS.browserApp_Error_LaunchEmbeddedBrowser, new String[] { url });
        }
	    return runRc;
	}

}
