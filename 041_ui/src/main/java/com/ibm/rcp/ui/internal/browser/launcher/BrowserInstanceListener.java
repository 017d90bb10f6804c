/*
 * Ties one embedded browser instance to the workbench view and perspective that host it, and
 * reacts to the browser's callbacks. The constructor registers the object as five kinds of
 * listener. A request to open a new window shows another browser view through the switcher
 * service. A title change renames the switcher entry. A pending location change pushes cached SSO
 * cookies into the browser. A finished document refreshes the view's selection. A close request
 * unregisters everything and closes the hosting perspective. The view and perspective fields are
 * shared by all callbacks; dispose sets them to null, after which callbacks that need the view
 * fail inside their own error handling or do nothing.
 */
package com.ibm.rcp.ui.internal.browser.launcher;

import com.ibm.rcp.ui.browser.EmbeddedBrowser;
import com.ibm.rcp.ui.browser.EmbeddedBrowserCloseWindowListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserDocumentCompleteEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserDocumentCompleteListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserLocationEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserLocationListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserOpenWindowListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserTitleEvent;
import com.ibm.rcp.ui.browser.EmbeddedBrowserTitleListener;
import com.ibm.rcp.ui.browser.EmbeddedBrowserWindowEvent;
import com.ibm.rcp.ui.internal.browser.launcher.sso.BrowserSSOUtil;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.HashMap;
import java.util.logging.Level;

import javax.security.auth.login.LoginException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * The listeners for Embedded Browser.
 */
public class BrowserInstanceListener implements 
EmbeddedBrowserOpenWindowListener, EmbeddedBrowserCloseWindowListener, 
EmbeddedBrowserDocumentCompleteListener, EmbeddedBrowserLocationListener, EmbeddedBrowserTitleListener{
    
    //basic information
    private EmbeddedBrowser instance; 
    /**
     * View that hosts the browser; the listener reaches the workbench window through its site and,
     * on document completion, casts it to APPBrowserView.
     */
    private IViewPart pView;
    /**
     * Perspective that contains the view; may start as null, in which case dispose and title
     * changes fill it from the active page's current perspective the first time they need it.
     */
    private IPerspectiveDescriptor pParent;

    /**
     * Class and package names passed to every BrowserLogging call as the logging source.
     */
    private static final String _clazzName = BrowserInstanceListener.class.getName();
    private static final String _packageName = BrowserInstanceListener.class.getPackage().getName();
    /**
     * constructor
     * @param instance
     * @param pView
     * @param pParent
     */
    public BrowserInstanceListener(EmbeddedBrowser instance, IViewPart pView,
            IPerspectiveDescriptor pParent) {
        this.instance = instance;
        this.pView = pView;
        this.pParent = pParent;
        // add listeners
        if(this.instance != null){
            // Registration happens only for a non-null browser; with a null browser no callback
            // ever reaches this object, and dispose does nothing.
            this.instance.addCloseWindowListener(this);
            this.instance.addDocumentCompleteListener(this);
            this.instance.addLocationListener(this);
            this.instance.addOpenWindowListener(this);
            this.instance.addTitleListener(this); 
        }
    }

    /**
     * Runs in two independent try blocks so that an exception from removing listeners (for example
     * on a browser widget already gone) still lets the perspective be closed. All fields are
     * cleared at the end, and the body runs only while instance is non-null, so a second call is a
     * no-op.
     */
    private void dispose(){
        if(instance != null){
            try{
                // remove listeners
                instance.removeCloseWindowListener(this);
                instance.removeDocumentCompleteListener(this);
                instance.removeLocationListener(this);
                instance.removeOpenWindowListener(this);
                instance.removeTitleListener(this);
            }catch(Exception e){
                // Logged at FINEST because failing to remove listeners from a browser that is
                // already disposed is tolerated here.
                BrowserLogging.logp(Level.FINEST, _packageName, _clazzName, "dispose", "Web Browser already disposed",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            try{
                //the target perspective that contains the browser view.
                if (pView != null) {
                        BrowserLogging.logp(Level.FINER, _packageName, _clazzName, "dispose", "Release browser window:" + pView.getTitle()); //$NON-NLS-1$ //$NON-NLS-2$
                        IViewSite viewSite = pView.getViewSite();
                        // The perspective is resolved before the null check on viewSite below, so
                        // a null site throws here and the exception is caught and logged at the
                        // end of this block.
                        if (pParent == null) {
                            IWorkbenchWindow window = viewSite
                                    .getWorkbenchWindow();
                            IWorkbenchPage activePage = window.getActivePage();
                            pParent = activePage.getPerspective();
                        }
                        if (viewSite != null) {
                            IWorkbenchWindow workbenchWindow = viewSite
                                    .getWorkbenchWindow();
                            if (workbenchWindow != null) {
                                IWorkbenchPage activePage = workbenchWindow
                                        .getActivePage();
                                if (activePage != null) {
                                    // closePerspective with saveParts false and closePage true
                                    // closes without asking to save parts and closes the page if
                                    // this was its last perspective.
                                    activePage.closePerspective(pParent, false,
                                            true);
                                }
                            }
                        }
                        pView = null;
                }
            }catch(Exception e){
                BrowserLogging.logp(Level.FINEST, _packageName, _clazzName, "dispose", "Dispose current perspective",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Cleared whether or not closing succeeded, so the listener keeps no reference to the
            // browser, view or perspective afterwards.
            pView = null;
            instance = null;
            pParent = null;
        }
    }
    
    /**
     * EmbeddedBrowserOpenWindowListener
     * Notification sent when the instance is asked to opened another window/tab.
     * The new browser view is shown through the switcher service and the event is
     * marked as initialized.
     */
    public void onBeforeOpenWindow(EmbeddedBrowserOpenWindowEvent paramOpenWindowEvent) {

        // Events without a browser view ID are ignored; the ID becomes the view's secondary ID,
        // which gives each new window its own instance of the APPBrowserView view.
        if (paramOpenWindowEvent.getBrowserViewID() == null)
            return;
        try {
            String id = null;
                IWorkbenchWindow window = pView.getViewSite().getWorkbenchWindow(); 
                // When no switcher service is available nothing is shown and the event is left
                // uninitialized.
                SwitcherService sService = BrowserActivator.getDefault().getSwitcherService();
                if (sService != null) {
                    SwitcherParam param = new SwitcherParam(window);
                    SwitcherGroupInfo sgi = new SwitcherGroupInfo();
                    param.setGroupInfo(sgi);
                    param.setViewId("com.ibm.rcp.ui.browser.launcher.APPBrowserView"); //$NON-NLS-1$
                    param.setSecondaryId(paramOpenWindowEvent.getBrowserViewID());
                    
                    param.setInput(new HashMap());
                    param.setTitle(BrowserAppNLS.browserApp_DefaultTitle);
                        // The mode is fixed at 0 here, whereas the launcher's run passes the
                        // caller's perspective mode.
                        param.setMode(0);
                    SwitcherResult result = sService.show(param);
                    // Marked initialized only after show returns; if show throws PartInitException
                    // the flag stays unset and the error is logged below.
                    paramOpenWindowEvent.setInitialized(true);
                    
                    // set icon to the view
                    Image tabImage = BrowserUtil.getTabImage();
                    // The tab icon is applied only when BrowserUtil supplies an image; otherwise
                    // the switcher entry keeps its default icon.
                    if(tabImage != null)
                        sService.setIcon(result.getWindow(), result.getPerspective(), tabImage);
                }
        } catch (PartInitException e) {
            // The message is logged at SEVERE with a single empty-string argument and no exception
            // attached.
            BrowserLogging.logp(Level.SEVERE, _packageName, _clazzName, "BrowserInstanceListener::onBeforeOpenWindow", 
                    BrowserAppNLS.browserApp_Error_ShowNewBrowserWindow, new String[] { "" });
        }
    }

    /**
     * Nothing is done after a window opens; the view work is done in onBeforeOpenWindow.
     */
    public void onAfterOpenWindow(EmbeddedBrowserWindowEvent paramWindowEvent){
    }

    /**
     * EmbeddedBrowserCloseWindowListener
     * Notification sent when the instance window wants to be closed.
     */
    public void close(){
        // On win32 dispose runs at once inside the callback. On other platforms it is deferred
        // with asyncExec so it runs after the browser's close callback returns;
        // Display.getCurrent() returns null off the UI thread, so this branch needs the call on
        // the UI thread.
        if ("win32".equals(SWT.getPlatform())) //$NON-NLS-1$
            dispose();
        else
            Display.getCurrent().asyncExec(new Runnable(){
                public void run() {
                    dispose();
                }
            });
    }
    
    /**
     * EmbeddedBrowserDocumentCompleteListerner
     * Notification sent after the instance browser has finished loading the document.
     */
    public void changed(final EmbeddedBrowserDocumentCompleteEvent event){
        // Only APPBrowserView hosts get updateSelection; a listener whose view is another type or
        // has been disposed ignores the event.
        if ((pView != null) && (pView instanceof APPBrowserView))
            ((APPBrowserView) pView).updateSelection();
    }
    
    /**
     * EmbeddedBrowserLocationListener
     * Notification sent when the instance browser location has changed
     */
    public void changed(final EmbeddedBrowserLocationEvent event) {
    }
    
    /**
     * EmbeddedBrowserLocationListener
     * Notification sent when the instance browser location is about to change.
     * Cached SSO cookies are set for the new location.
     */
    public void changing(EmbeddedBrowserLocationEvent event){
        // Cookie work is skipped when SSO is unsupported or when there is no event or no location.
        // For example, a change to an empty location returns before any SSO call.
        String url = null;
        if ((!BrowserUtil.isSSOSupported()) || event == null)
            return;
        url = event.getLocation();
        if(url == null || url.length() == 0)
            return;
        try{
            // Cookies are set on this browser only when updateCookieToCache reports true for the
            // URL; a LoginException is logged with the URL as the message argument, any other
            // exception with the exception itself.
            if(BrowserSSOUtil.updateCookieToCache(url)){
                BrowserSSOUtil.setCookies(this.instance, url, false);
                BrowserLogging.logp(Level.FINER, _packageName, _clazzName, "URL::changing", "try to get cookie for:" + url); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } catch(LoginException ea) {
            BrowserLogging.logp(Level.SEVERE, _packageName, _clazzName, "URL::changing", 
                    BrowserAppNLS.browserApp_Error_SetCookie, new String[] { url });
        } catch(Exception eb) {
            BrowserLogging.logp(Level.SEVERE, _packageName, _clazzName, "URL::changing", 
                    BrowserAppNLS.browserApp_Error_SetCookie, eb);
        }
        
    }
    
    /**
     * EmbeddedBrowserTitleListener
     * Notification sent when the instance title has changed
     */
    public void changed(final EmbeddedBrowserTitleEvent event){
        // Resolves the window through the hosting view and renames its switcher entry to the new
        // page title. Any exception, including the one thrown when pView was cleared by dispose,
        // is logged at SEVERE with the ActivePage message rather than propagated.
        try {
            String title = event.getTitle();
                IWorkbenchWindow window = pView.getViewSite()
                        .getWorkbenchWindow();
                SwitcherService sService = BrowserActivator.getDefault()
                        .getSwitcherService();
                if (sService != null) {
                    if (pParent == null) {
                        IWorkbenchPage activePage = window.getActivePage();
                        // The resolved perspective is stored in pParent, so later title changes
                        // and dispose use this same perspective even if the active page later
                        // shows another one.
                        pParent = activePage.getPerspective();
                    }
                    sService.setText(window, pParent, title);
                }
        } catch (Exception e) {
            BrowserLogging.logp(Level.SEVERE, _packageName, _clazzName, "TitleChangeEvent", 
                    BrowserAppNLS.browserApp_Error_ActivePage);
        }
    }
}
