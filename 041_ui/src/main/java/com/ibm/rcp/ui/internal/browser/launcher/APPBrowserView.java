/*
 * Provides the launcher's browser view: it builds the browser configuration, publishes a selection
 * that adapts to the current page, keeps the browser in step with preference changes and can move
 * the browser into a new window. createPartControl wires everything up in order: the superclass
 * control, the instance listener, the open-in-new-window action, the selection provider, the
 * preference listener and then the context activation. dispose undoes the preference listener and
 * the context activation, so it depends on createPartControl having run first. The static
 * savedStatus map is shared by every instance of the view. saveClosingPageStatus fills it before a
 * perspective closes, merge lays it over a new view's configuration, and the action clears it once
 * the new window is open.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.swt.dnd.URIDescriptor;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.ui.browser.BrowserFactory;
import com.ibm.rcp.ui.internal.browser.BrowserView;
import com.ibm.rcp.ui.launcher.IURIProvider;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.rcp.ui.launcher.URIProvider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.osgi.service.prefs.Preferences;

/**
 * Browser view used by the browser launcher.
 * 
 */
 public final class APPBrowserView extends BrowserView {
	/**
	 * Used as the view id when the switcher opens a new view, and as the prefix of every
	 * configuration ID that genID generates.
	 */
	public static final String APP_BROWSER_VIEW_ID = "com.ibm.rcp.ui.browser.launcher.APPBrowserView";
	
	private String _packageName ;
	private String _clazzName ;
	private Logger logger;
	/**
	 * Shared by all instances and holds the configuration of a page that is being closed. Because
	 * merge applies it last, its entries override every other source.
	 */
	private static Map savedStatus = new HashMap();
	/**
	 * The static initializer below replaces this value with the stored user setting, which falls
	 * back to "true" when nothing is stored.
	 */
	private static String enableApplet = "false";
	private String enableHistory;
	private int persistingHistoryDays;
	private CompositeSelectionProvider provider;
	private BrowserViewStructuredSelection structureSelect;
	private HomeURLPreferenceChangeListener homeUrlPrefListener;
	private IContextService contextService;
	private IContextActivation activation;

	static {
//	     Load user default values
		enableApplet = BrowserUtil.get("enableApplet", "true");
	}
	
	/**
	 * Applies each preference change to the live browser, but only while its web browser exists
	 * and is not disposed; changes that arrive at any other time are dropped.
	 */
	private class HomeURLPreferenceChangeListener implements IEclipsePreferences.IPreferenceChangeListener {
		public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
			String key = event.getKey();
			String newValue = (String)event.getNewValue();
			if (key.equalsIgnoreCase("USER_DEFINED_HOME_PAGE") && (browser != null && browser.getWebBrowser() != null && !browser.getWebBrowser().isDisposed() && browser.getBrowserConfig() != null)){
				browser.getBrowserConfig().setHomeURL(newValue);
			}
			if (key.equalsIgnoreCase("ENABLE_HISTORY") && (browser != null && browser.getWebBrowser() != null && !browser.getWebBrowser().isDisposed())){
				// Rereads the stored setting rather than using the event value. Any value other
				// than "false", null included, turns history on.
				String enableHistory = BrowserUtil.getEnableHistory();
				if (enableHistory != null && enableHistory.equalsIgnoreCase("false")) {
					browser.disableHistory();
				} else browser.enableHistory();
			}
			if (key.equalsIgnoreCase("DELETE_HISTORY") && (browser != null && browser.getWebBrowser() != null && !browser.getWebBrowser().isDisposed()) && newValue != null){
				// Only a value of "true" deletes the history; any other value is ignored.
				if (newValue.equalsIgnoreCase("true")) browser.deleteHistory();
			}
			if (key.equalsIgnoreCase("PERSISTING_HISTORY_DAYS") && (browser != null && browser.getWebBrowser() != null && !browser.getWebBrowser().isDisposed()) && newValue != null){
			    // The new day count takes effect only while history is enabled. The value is
			    // parsed with Integer.valueOf, so a non-numeric string throws out of the listener.
			    if (BrowserUtil.getEnableHistory().equalsIgnoreCase("true")){
                    browser.setPersistingHistoryDays(Integer.valueOf(newValue));
                }
			}

		}
	}


	/**
	 * Constructor
	 */
	public APPBrowserView() {
		// The logger is named after the package, and _clazzName is the source class passed to
		// logp.
		_packageName = appBrowserViewClass().getPackage().getName();
		_clazzName = appBrowserViewClass().getName();
		logger = Logger.getLogger(_packageName);
		
        // These are placeholder defaults; getConfiguration and defaultMap reload both values from
        // BrowserUtil.
        enableHistory = "true";
		persistingHistoryDays=30;
		provider = null;
		structureSelect = null;
		homeUrlPrefListener = null;
	}
	
	/**
	 * 
	 * @return true if user defalut configured value of applet is true, and false otherwise
	 */
	public static boolean isAppletEnabled() {
		// The comparison ignores case, so "TRUE" counts as enabled; any other value, null
		// included, gives false.
		if ("true".equalsIgnoreCase(enableApplet))
			return true;
	return false;
	}
    /**
     * Generate map object, including default configuration settings, user default values and user current
     * 
     * @return configuration setting map
     */
    protected Map getConfiguration() {
        // When restored state exists, all of its entries are kept and only the two history
        // settings are refreshed from the current preferences.
        Map config = restoreState();

        //  Put user default values
		if (config != null){
			enableHistory = BrowserUtil.getEnableHistory();
			config.put("enableHistory", enableHistory);
			persistingHistoryDays = BrowserUtil.getPersistingHistoryDays();
			// Stored as a string, so 30 days becomes "30".
			config.put("PersistingHistoryDays", persistingHistoryDays + "");
			// Registers the map under this view's secondary id, which is where getBrowserConfigMap
			// and saveClosingPageStatus look it up.
			BrowserFactory.setBrowserConfigMap(configId(), config);
	        return config;
		}
        // With no restored state, the configuration is built from defaults and merged with the
        // registry and with savedStatus.
        config = configMap();
        BrowserFactory.setBrowserConfigMap(configId(), config);

        return config;
    }

    private String configId() {
    	return getViewSite().getSecondaryId();
    }

    private String genID() {
        // If the time is 12345 ms, the ID is APP_BROWSER_VIEW_ID followed by "12345". Two calls in
        // the same millisecond produce the same ID.
        String time = Long.toString(System.currentTimeMillis());
    	return new StringBuffer().append(APP_BROWSER_VIEW_ID).append(time).toString();
    }
    
    private Map configMap() {
        return merge(defaultMap());
    }
    
    /**
     * Besides building the map, this also refreshes the enableHistory and persistingHistoryDays
     * fields as a side effect.
     */
    private Map defaultMap() {
    	Map map = new HashMap();
    	map.put("ID", genID());
    	map.put("homeURL", BrowserUtil.getHomePage());
    	map.put("useBrowserHome", "false");
    	map.put("enableApplet", enableApplet);
		enableHistory = BrowserUtil.getEnableHistory();
		map.put("enableHistory", enableHistory);
		persistingHistoryDays = BrowserUtil.getPersistingHistoryDays();
		map.put("PersistingHistoryDays", persistingHistoryDays + "");
		return map;
    }
    
    /**
     * Later putAll calls win, so the precedence is base defaults, then the given map, then this
     * view's registered config, then savedStatus. A saved "ID", for example, replaces the freshly
     * generated one.
     */
    private Map merge(Map map) {
		Map defaultConfig = BrowserView.getDefaultConfig();
    	defaultConfig.putAll(map);
    	defaultConfig.putAll(getBrowserConfig());
		defaultConfig.putAll(APPBrowserView.savedStatus);
    	return defaultConfig;
    }
    
    private Map getBrowserConfig() {
    	// Returns an empty map when nothing is registered for this secondary id.
    	return getBrowserConfigMap() == null ? new HashMap() : getBrowserConfigMap();
    }
    private Map getBrowserConfigMap() {
    	return BrowserFactory.getBrowserConfigMap(configId());
    }

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		IWorkbenchWindow window = getWindow();
		
		//Perspective descriptor is null before view created and new perspective return. 
		IPerspectiveDescriptor perspectiveDes = null;
		if (window.getActivePage() != null) {
			perspectiveDes = window.getActivePage().getPerspective();
		}
		// The listener object is not kept here. It receives the browser, this view and a
		// perspective descriptor that may be null.
		new BrowserInstanceListener(getBrowser(), this, perspectiveDes);
		// The action is installed only when the switcher service is available.
		if (getSwitchService() != null) {
			addOpenInNewWindowAction(window);
		}
        // The provider must exist before updateSelection is called, because that method uses it
        // without a null check.
        provider = new CompositeSelectionProvider();
        getSite().setSelectionProvider(provider);
		addHomeUrlPreferenceListener();
		// Sets contextService and activation, which dispose later depends on.
		activeContext();
	}
	
	public void dispose() {
		removeHomeUrlPreferenceListener();
		// Assumes activeContext ran in createPartControl; otherwise contextService is still null
		// at this point.
		contextService.deactivateContext(activation);
		contextService = null;
		activation = null;
		super.dispose();
	}
	
	protected void addHomeUrlPreferenceListener() {
	    // Keeps a single listener instance so that the remove call can find the same object.
	    if (homeUrlPrefListener == null) {
	        homeUrlPrefListener = new HomeURLPreferenceChangeListener();
	    }
	    Preferences pref = BrowserUtil.getInstancePref();
        if (pref != null){
            // The listener is registered only when the instance preferences are
            // IEclipsePreferences; otherwise no change notifications arrive.
            if (pref instanceof IEclipsePreferences)
                ((IEclipsePreferences) pref).addPreferenceChangeListener(homeUrlPrefListener);
        }
	}
	
	protected void removeHomeUrlPreferenceListener() {
	    if (homeUrlPrefListener != null) {
	        Preferences pref = BrowserUtil.getInstancePref();
	        if (pref != null){
	            if (pref instanceof IEclipsePreferences)
	                ((IEclipsePreferences) pref).removePreferenceChangeListener(homeUrlPrefListener);
	        }
	        // Cleared so that a later add creates and registers a fresh listener.
	        homeUrlPrefListener = null;
	    }
	}

    protected void updateSelection() {
       // The null argument has no effect: setSelection ignores its argument and sends a new
       // selection of this view.
       provider.setSelection(null);
    }
    
    /**
     * Listeners are kept in a list, so duplicates are allowed and null is ignored. The provider
     * notifies listeners only when setSelection is called.
     */
    private class CompositeSelectionProvider implements ISelectionProvider {
        List listeners = new ArrayList();
        
        public void addSelectionChangedListener(ISelectionChangedListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        public ISelection getSelection() {
            // Created on first use and then cached in the view's structureSelect field, so
            // getSelection returns the same object every time. setSelection, by contrast, builds a
            // new one each time.
            if(structureSelect == null) {
                structureSelect = new BrowserViewStructuredSelection(APPBrowserView.this);
            }
            return structureSelect;
        }

        public void removeSelectionChangedListener(ISelectionChangedListener listener) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }

        public void setSelection(ISelection selection) {
            int size = listeners.size();
            if (size == 0)
                return;
            // Every listener receives the same event object, which carries a new selection
            // wrapping this view.
            SelectionChangedEvent event = new SelectionChangedEvent(this, new BrowserViewStructuredSelection(APPBrowserView.this));
            for (int i = 0; i < size; i++)
                ((ISelectionChangedListener) listeners.get(i)).selectionChanged(event);
        }  
    }
    
    /**
     * Wraps the view as its single element, but getFirstElement returns the selection itself. That
     * way, adapter lookups on the first element reach getAdapter.
     */
    private class BrowserViewStructuredSelection extends StructuredSelection implements IAdaptable{
        public BrowserViewStructuredSelection(Object o) {
            super(o);
        }
        /**
         * IURIProvider maps to the current URL and title, and HTMLDocument maps to the web
         * browser's document. Any other class gives null, and any exception also gives null.
         */
        public Object getAdapter(Class adapter) {
            try {
                if (adapter == uriProviderClass()) {
                    return getIURIProviderInstance();
                } else {
                    if (adapter != htmlDocumentClass()) {
                        return null;
                    } else {
                        return browser.getWebBrowser().getDocument();
                    }
                }
            } catch (Exception ex) {
                return null;
            }
        }

        public Object getFirstElement() {
            return this;
        }
    }
    private IURIProvider getIURIProviderInstance(){
        // Index 0 holds the URL and index 1 holds the title.
        String[] urlTitle = browser.getUrlTitle();
        if (urlTitle == null)
            return null;
        try {
            URI uri = null;
            String url = urlTitle[0];
            String title= urlTitle[1];
            if (url != null) {
                // A string such as "a b", which contains a space, fails here. The error is logged
                // at FINEST and null is returned.
                uri = new URI(url);
            }
            if (uri == null)
                return null;
            else
                return new URIProvider(title, uri, null);
        } catch (URISyntaxException e) {
			if (logger != null && logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, _clazzName, "getIURIProviderInstance", "URI error", e);
            return null;
        }
    }
    
    private String addOpenInNewWindowAction(IWorkbenchWindow window) {
		setGlobalActionHandler(window);
		// The caller discards the returned perspective id.
		return getPerspectiveId();
	}
    
    private void setGlobalActionHandler(IWorkbenchWindow window) {
        if (getActionBar(window) != null) {
            // Registers the handler under "openInNewWindow" and binds it to the perspective that
            // is current at this moment.
            getActionBar(window).setGlobalActionHandler("openInNewWindow", new OpenInNewWindowAction(getPerspectiveId()));
        }
	}

	private IActionBars getActionBar(IWorkbenchWindow window) {
		SwitcherService svc = getSwitchService(); 
		if (svc != null) {
		    return svc.getActionBars(window, getPerspectiveId());
		}
		return null;
	}
	
	private String getPerspectiveId() {
		return getViewSite().getPage().getPerspective().getId();
	}
	
	private IWorkbenchWindow getWindow() {
		return getSite().getWorkbenchWindow();
	}
   
	/**
	 * Moves the browser into a new window. It closes the matching perspective while saving the
	 * page state, opens a new view through the switcher and then clears the saved state.
	 */
	private class OpenInNewWindowAction extends Action {
	    String perspectiveId ;
	    
	    /**
	     * Constructor
		 * 
	     * @param perspectiveId
	     */
		public OpenInNewWindowAction(String perspectiveId) {
	        this.perspectiveId = perspectiveId;
	    }
	    
		public void runWithEvent(Event event) {
			try{
					// The order matters: closing fills savedStatus, opening reads its "ID", and
					// only then is it cleared. If any step throws, the error is logged at FINEST
					// and savedStatus is not cleared.
					closeSelectedPage(getPages());
					getOpenedNewWindow();
					//After open in new window, clear saved page status
					APPBrowserView.savedStatus.clear();
			}
			catch(Exception ex){
				if (logger != null && logger.isLoggable(Level.FINEST))
					logger.logp(Level.FINEST, "OpenInNewWindowAction","runWithEvent" , ex.getMessage(), ex);
			}
			
		}

		private IWorkbenchWindow getOpenedNewWindow() {
			
			// Reusing the saved ID as the secondary id means the new view's config merge sees the
			// same entries through savedStatus.
			String secondaryId = (String) savedStatus.get("ID");
            SwitcherParam param = new SwitcherParam(getWindow());
			param.setMode(IWorkbenchPage.VIEW_CREATE);
            param.setViewId(APP_BROWSER_VIEW_ID);
            if (secondaryId != null) {
                param.setSecondaryId(secondaryId);
            }
            param.setInput(new HashMap());
            param.setTitle(BrowserAppNLS.browserApp_DefaultTitle);
            param.setPerspectiveId(perspectiveId);
            IWorkbenchWindow newWindow = null;
			try {
			    SwitcherService svc = getSwitchService();
			    if (svc != null) {
                    // Without a switcher service, no window opens and null is returned.
                    newWindow = svc.show(param).getWindow();
                    BrowserLauncherCommon.addEditMenuListener();
			    }
			} catch (PartInitException e) {
		        logger.logp(Level.FINEST, _clazzName, "getOpenedNewWindow", "", e);
			}
			return newWindow;
		}

		private void closeSelectedPage(IWorkbenchPage[] pages) {
			// Within each page, only the first matching perspective is closed, and the state is
			// saved just before each close. When several pages match, each save overlays
			// savedStatus again.
			for(int i=0; i<pages.length; ++i) {
				IPerspectiveDescriptor[] pers = pages[i].getOpenPerspectives();
				for(int j=0; j<pers.length; j++){
					IPerspectiveDescriptor per = pers[j];
					if(per != null && perspectiveId.equals(per.getId())){
						saveClosingPageStatus();
						// The arguments ask for parts not to be saved and for the page to close if
						// this was its last perspective.
						pages[i].closePerspective(per, false, true);	
						break;
					}
				}
			}
		}
		private IWorkbenchPage[] getPages() {
			// Reads the pages of the active workbench window, which may differ from the window
			// that holds this view.
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages();
		}
		
		/**
		 * Records the current URL as "initialURL". On Carbon it only drops the web browser
		 * reference. Elsewhere it stops the browser, disposes the part control and reparents the
		 * browser widget into a new, unopened Shell tagged "NeedDispose", so the widget survives
		 * the close. The resulting map is then copied into savedStatus.
		 */
		private void saveClosingPageStatus() {
			if (configId() != null) {
				Map map = BrowserFactory.getBrowserConfigMap(configId());
				if (map != null) {
					map.put("initialURL", getBrowser().getUrl());
                    WebBrowser wb = (WebBrowser)map.get("webBrowser");
                    if (wb != null) {
                        if (BrowserUtil.isCarbon()) {
                            map.put("webBrowser", null);
                        } else {
                            wb.stop();
                            removeDisposeListener();
                            browser.disposePartControl(getViewSite().getActionBars());
                            Shell shell = new Shell();
                            shell.setData("NeedDispose", "true");
                            wb.setParent(shell);
                        }
                    }
				}
				savedStatus.putAll(map);
			}
		}
	}

  
	/**
	 * Returns null when the service cannot be obtained; callers here check for that.
	 */
	private SwitcherService getSwitchService() {
		return BrowserActivator.getDefault().getSwitcherService();
	}

    static Class appBrowserViewClass;
    /**
     * Looks the Class up once and caches it in a static field. A missing class is rethrown as
     * NoClassDefFoundError.
     */
    private Class appBrowserViewClass() {
        Class clazz = appBrowserViewClass;
        if (clazz == null) {
            try {
                clazz = appBrowserViewClass = Class.forName("com.ibm.rcp.ui.internal.browser.launcher.APPBrowserView");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return clazz;
    }

    static Class uriProviderClass;
    private Class uriProviderClass() {
        Class clazz = uriProviderClass;
        if (clazz == null) {
            try {
                clazz = uriProviderClass = Class.forName("com.ibm.rcp.ui.launcher.IURIProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return clazz;
    }

    static Class htmlDocumentClass;
    private Class htmlDocumentClass() {
        Class clazz = htmlDocumentClass;
        if (clazz == null) {
            try {
                clazz = htmlDocumentClass = Class.forName("org.w3c.dom.html.HTMLDocument");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return clazz;
    }

    /**
     * Returns false for a null combo. Otherwise it makes the combo both a drag source and a drop
     * target for text and URLs, and returns true.
     */
    protected boolean registerDnDListener(final Combo urlCombo) {
       if( urlCombo == null){
		   return false;
	   }
		int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		
		DragSource dragsource = new DragSource(urlCombo, operations);
		
		// The source and the target share the same two transfer types.
		final Transfer[] types = new Transfer[] {TextTransfer.getInstance(),URLTransfer.getInstance()};
		
		dragsource.setTransfer(types);
		dragsource.addDragListener(new DragSourceAdapter() {

			public void dragSetData(DragSourceEvent event) {
				String data = urlCombo.getText();
				// Text transfers receive the raw combo text. URL transfers receive a URIDescriptor
				// whose uri stays unset if the text does not parse.
				if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
					event.data = data;
				}
				if (URLTransfer.getInstance().isSupportedType(event.dataType)){
					URIDescriptor uriDes = new URIDescriptor();
					try {
						uriDes.uri = new URI(data);
					} catch (URISyntaxException e) {
					if (logger != null && logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, _clazzName, "registerDnDListener:dragSetData", "URI error", e);
						}
					}
					event.data = uriDes;
				}
				
			}

			public void dragStart(DragSourceEvent event) {

				// mouse drag cursor operation
				Point selectPos = urlCombo.getSelection();
				String text = urlCombo.getText();
				// A drag is refused for blank text. On GTK it is also refused when nothing is
				// selected, for example a selection of (5,5), where x >= y.
				if (selectPos == null || text==null || text.trim().length()==0) {
					event.doit = false;
				}else{
					if("gtk".equalsIgnoreCase(SWT.getPlatform()) && selectPos.x >= selectPos.y){
						event.doit = false;
					}
				}
			}

		});
		DropTarget droptarget = new DropTarget(urlCombo, operations);
		droptarget.setTransfer(types);
		droptarget.addDropListener(new DropTargetAdapter() {

			public void dragEnter(DropTargetEvent event) {
				// A default operation is turned into a copy.
				if (event.detail == DND.DROP_DEFAULT) {
					event.detail = DND.DROP_COPY;
				}
			}

			public void dragOperationChanged(DropTargetEvent event) {
				if (event.detail == DND.DROP_DEFAULT) {
					event.detail = DND.DROP_COPY;
				}
			}

			public void drop(DropTargetEvent event) {

				// drop text
				if (event.data != null && TextTransfer.getInstance().isSupportedType(event.currentDataType)) {
					String text = (String) event.data;
					urlCombo.setText(text);
				}
			}
		});
		
    	return true;
   }
    
   /**
    * Stores the service and the activation so that dispose can deactivate the context.
    */
   private void activeContext() {
   	IWorkbenchPartSite site = getSite();
   	contextService = (IContextService)site.getService(contextServiceClass());
   	activation = contextService.activateContext("com.ibm.rcp.ui.browser.launcher.contexts.APPBrowserView");
   }
   
    static Class contextServiceClass;
    private Class contextServiceClass() {
        Class clazz = contextServiceClass;
        if (clazz == null) {
            try {
                clazz = contextServiceClass = Class.forName("org.eclipse.ui.contexts.IContextService");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return clazz;
    }
}
