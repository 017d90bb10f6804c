/*
 * Configures a secondary window of the leaf personality through fixed answers that turn off the
 * docked launcher, switcher, smart tabs, window menu, shelf, login and state persistence. Its
 * action bars come from ProdLeafActionBarAdvisor, which drops the Exit and Window menus. The shell
 * is tagged with the leaf personality id, and its title follows the active part through the same
 * page, part and property listener chain as the main window. Before opening, the window takes over
 * the bookmark provider of whichever window is active at that moment, and after opening only its
 * cool bar is handled.
 */
package com.ibm.productivity.tools.personality;

import com.ibm.productivity.tools.standalone.api.INameProvider;
import com.ibm.productivity.tools.standalone.api.NamingFactory;
import com.ibm.rcp.platform.personality.DefaultActionBarAdvisor;
import com.ibm.rcp.platform.personality.DefaultWorkbenchWindowAdvisor;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.launcher.LauncherManager;

import java.text.MessageFormat;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class ProdLeafWorkbenchWindowAdvisor extends DefaultWorkbenchWindowAdvisor {

    private static final String CLASS_NAME = ProdLeafWorkbenchWindowAdvisor.class.getName();
    private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.baseshell");
	
    /**
     * This is the constructor's configurer, used to reach the window when restoring control-set
     * state.
     */
    private IWorkbenchWindowConfigurer configurer;
    
    /**
     * The window is captured at construction, before it opens, so preWindowOpen can tell it apart
     * from the currently active window.
     */
    private IWorkbenchWindow window;

    public ProdLeafWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
        this.configurer = configurer;
        this.window = configurer.getWindow();
    }

    public boolean getShowDockedLauncher() {
        return false;
    }
    
    // Switcher is off for this template
    public boolean getShowSwitcher() {
        return false;
    }

    // SmartTab is off for this template
    public boolean getShowSmartTabs() {
        return false;
    }

    public boolean getWindowMenuExists() {
        return false;
    }
    
	protected IStatus doLogin(IWorkbenchWindow window) {
		return Status.OK_STATUS;
	}
	
	protected boolean getShowLeftShelf() {
		return true;
	}	

	public boolean getShelfExists() {
		return false;
	}
	
	public IStatus saveState(IMemento memento) {
		return Status.OK_STATUS;
	}

	public IStatus restoreState(IMemento memento) {    
	    return Status.OK_STATUS;
	}

	protected int getRestoreType() {
		return 1;
	}
	
	protected boolean getCAIEnabled() {
		return false;
	}
	
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
	    logger.entering(CLASS_NAME, "createActionBarAdvisor");
        // Stored in the inherited field before the advisor is built. Control-set state is restored
        // only when a toolbar exists, keyed by the personality id in the configurer's data.
        actionBarConfigurer = configurer;
        if(getToolbarExists()){
            String id = (String)getWindowConfigurer().getData("com.ibm.rcp.platform.PersonalityId");
            ControlSetHelper.getInstance().restoreState(this.configurer.getWindow(), id);
        }
             
        // The builder of this advisor turns off the automatic Exit and Window menus.
        DefaultActionBarAdvisor actionBarAdvisor = new ProdLeafActionBarAdvisor(this, configurer);
        logger.exiting(CLASS_NAME, "createActionBarAdvisor", actionBarAdvisor);
        return actionBarAdvisor;	
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.core.ui.app.WorkbenchWindowAdvisor#createWindowContents(org.eclipse.swt.widgets.Shell)
     */
    public void createWindowContents(Shell shell) {
        super.createWindowContents(shell);
        // The shell is tagged with the leaf personality id after the base class has built its
        // contents.
        shell.setData("com.ibm.rcp.platform.PersonalityId", 
                      "com.ibm.productivity.tools.standalone.leafWinPersonality");
    }
	
	/**
     * Registers a lister to update the page title.
     */
	protected void registerTitleListener() {
		getWindowConfigurer().getWindow().addPageListener(
			    new IPageListener() {
					// One listener is shared across all parts, and it retitles only while the
					// changed part is still active.
					IPropertyListener propertyListener = new IPropertyListener() {
					    public void propertyChanged(Object source, int propId) {
					        if (propId == IWorkbenchPartConstants.PROP_TITLE) {
					            IWorkbenchPart part = (IWorkbenchPart)source;
					            if (part.getSite().getPage().getActivePart() == part)
					                updateName(part);
					        }
					    }
					};					
					public void pageActivated(IWorkbenchPage page) { }

					public void pageClosed(IWorkbenchPage page) {
					    // Closing a page restores the bare product name.
					    resetName(page);
					}

					public void pageOpened(final IWorkbenchPage page) {
					    page.addPartListener(new IPartListener() {
							public void partActivated(IWorkbenchPart part) {
					            updateName(part);
					            part.addPropertyListener(propertyListener);
							}

							public void partBroughtToTop(IWorkbenchPart part) { }

							public void partClosed(IWorkbenchPart part) { }

							public void partDeactivated(IWorkbenchPart part) { 
					            part.removePropertyListener(propertyListener);
								resetName(page);
								}

							public void partOpened(IWorkbenchPart part) { }
					    });
					}
			
					final void resetName(IWorkbenchPage page) {                    
					    // The product name can be replaced by the name provider's answer. A null
					    // result leaves the title as it was.
					    String name = Platform.getProduct().getName();
					    if (NamingFactory.getNameProvider() != null) {
					    	name = NamingFactory.getNameProvider().getName(INameProvider.G11N_DNT_PRODUCT_NAME);
					    }
					    if (name != null)
					        page.getWorkbenchWindow().getShell().setText(name);
					}
					
					final void updateName(IWorkbenchPart part) {
					    String titleFormat = "{0} - {1}"; 
					    String partTitle = part.getTitle();
					    // For example, "Sales\nQ1" with name "Docs" becomes "Sales Q1 - Docs".
					    partTitle = partTitle.replace('\n', ' ');
					    String name = null;
						name = Platform.getProduct().getName();
					    if (NamingFactory.getNameProvider() != null) {
					    	name = NamingFactory.getNameProvider().getName(INameProvider.G11N_DNT_PRODUCT_NAME);
					    }
					    Object[] args = { partTitle, name };
					    String title = MessageFormat.format(titleFormat, args);
					    part.getSite().getWorkbenchWindow().getShell().setText(title);
					}
			    });
	}
    
    public void postWindowOpen() {
        // Unlike the main window, this window adds no help listener and does no argument
        // processing after opening.
        super.postWindowOpen();
        
        // handle the cool bar
        WindowHelper.handleCoolbar( getWindowConfigurer().getWindow());
    }
	
	
	public void preWindowOpen() {
		super.preWindowOpen();
	
		// A leaf window takes over the bookmark provider of the active window
		IWorkbenchWindow currentWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(currentWindow!=this.window){
			LauncherManager lm = LauncherManager.getInstance(this.window);			
			IBookmarkProvider bookmarkProvider = LauncherManager.getInstance(currentWindow).getBookmarkProvider();
			// The takeover happens only when the providers differ. Auto-start items of this
			// window's launcher are disabled before the other window's provider is set on it.
			if(lm.getBookmarkProvider() != bookmarkProvider){
				lm.allowLaunchAutoStartupItems(false);
				lm.setBookmarkProvider(LauncherManager.getInstance(currentWindow).getBookmarkProvider());
			}
		}	
	}
}
