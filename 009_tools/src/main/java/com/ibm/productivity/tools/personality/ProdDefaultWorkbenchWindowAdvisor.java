/*
 * Configures the main standalone window by turning off login, state saving and state restoring
 * through fixed answers to the base class, and by building its action bars through
 * ProdActionBarAdvisor. Before the window opens, each registered standalone watcher is notified
 * and then the base class runs. After it opens, a help listener, registration as the standalone
 * main window, cool bar handling and deferred command-line processing are added in that order. A
 * page listener, with a part listener and one shared property listener, keeps the shell title as
 * "part title - product name" and falls back to the bare product name.
 */
package com.ibm.productivity.tools.personality;

import com.ibm.productivity.tools.baseshell.ArgumentsHelper;
import com.ibm.productivity.tools.baseshell.internal.IWatcherDescription;
import com.ibm.productivity.tools.baseshell.internal.StandaloneCycleDescription;
import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.core.viewer.internal.HelpRunnable;
import com.ibm.productivity.tools.standalone.api.INameProvider;
import com.ibm.productivity.tools.standalone.api.NamingFactory;
import com.ibm.rcp.platform.personality.DefaultActionBarAdvisor;
import com.ibm.rcp.platform.personality.DefaultWorkbenchWindowAdvisor;
import com.ibm.rcp.ui.controlset.ControlSetHelper;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

/**
 * This class is resonsible for configuring aspects of the workbench window used by a user of the
 * product standalone.
 * @see #DefaultWorkbenchWindowAdvisor
 */

public class ProdDefaultWorkbenchWindowAdvisor extends DefaultWorkbenchWindowAdvisor {
    private static final String CLASS_NAME = ProdDefaultWorkbenchWindowAdvisor.class.getName();
    private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.baseshell");

    /**
     * The same configurer given to the constructor, kept so createActionBarAdvisor can reach the
     * window when it restores control-set state.
     */
    IWorkbenchWindowConfigurer configurer;
	
	/**
	 * Constructor for a new instance.
	 * 
	 * @param configurer
	 */
	
	public ProdDefaultWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		this.configurer = configurer;
	}
	
	/**
	 * @see org.eclipse.ui.application.WorkbenchWindowAdvisor
	 */
	
 	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
	    logger.entering(CLASS_NAME, "createActionBarAdvisor");
		// Stored in the inherited field before any advisor is built.
		actionBarConfigurer = configurer;
		
		// Control-set state is restored only when the window has a toolbar, and it is keyed by the
		// personality id held in the window configurer's data.
		if(getToolbarExists()){
			String id = (String)getWindowConfigurer().getData("com.ibm.rcp.platform.PersonalityId");
			ControlSetHelper.getInstance().restoreState(this.configurer.getWindow(), id);
		}
			
		// The advisor hands back a ProdActionBuilder, so the File, View and cool bar changes of
		// that builder apply to this window.
		DefaultActionBarAdvisor actionBarAdvisor = new ProdActionBarAdvisor(this, configurer);
		
		logger.exiting(CLASS_NAME, "createActionBarAdvisor", actionBarAdvisor);
		return actionBarAdvisor;
    }
	
	/**
	 * Login is skipped, and opening always proceeds with an OK status.
	 */
	protected IStatus doLogin(IWorkbenchWindow window) {
		return Status.OK_STATUS;
	}

	protected boolean getShowLeftShelf() {
		return true;
	}

	public boolean getShelfExists() {
		return false;
	}
	
	/**
	 * Nothing is written to the memento, so no window layout is kept between sessions by this
	 * advisor.
	 */
	public IStatus saveState(IMemento memento) {
		return Status.OK_STATUS;
	}

	/**
	 * Nothing is read back either, which matches saveState writing nothing.
	 */
	public IStatus restoreState(IMemento memento) {    
	    return Status.OK_STATUS;
	}

	protected int getRestoreType() {
		return 1;
	}
		
	protected boolean getCAIEnabled() {
		return false;
	}
	
    /* (non-Javadoc)
     * @see com.ibm.rcp.core.ui.app.WorkbenchWindowAdvisor#createWindowContents(org.eclipse.swt.widgets.Shell)
     */
    public void createWindowContents(Shell shell) {
        
        super.createWindowContents(shell);
        // The base class builds the contents first, and only then is the shell tagged with the
        // standalone personality id.
        shell.setData("com.ibm.rcp.platform.PersonalityId", 
                      "com.ibm.productivity.tools.standalone.personality");
    }
    
    /**
     * Registers a lister to update the page title.
     */
	protected void registerTitleListener() {
		// Each opened page gets a part listener. Activating a part sets the title and attaches the
		// shared property listener, and deactivating it detaches the listener and resets the
		// title.
		getWindowConfigurer().getWindow().addPageListener(
			    new IPageListener() {
					// One instance is shared by every page and part of this window. It retitles
					// only when the changed part is still the active one, so a background part
					// that renames itself does not take over the shell title.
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
					    // Closing a page puts back the bare product name.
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
					    // The platform product name is used unless a name provider is registered,
					    // in which case the provider's answer replaces it. If that answer is null,
					    // the title is left unchanged.
					    String name = Platform.getProduct().getName();
					    if (NamingFactory.getNameProvider() != null) {
					    	name = NamingFactory.getNameProvider().getName(INameProvider.G11N_DNT_PRODUCT_NAME);
					    }
					    
					    // At exit the page closes after the window's shell is gone: there is nothing to retitle.
					    if (name != null && page.getWorkbenchWindow().getShell() != null)
					        page.getWorkbenchWindow().getShell().setText(name);
					}
					
					final void updateName(IWorkbenchPart part) {
					    String titleFormat = "{0} - {1}"; //$NON-NLS-1$
					    String partTitle = part.getTitle();
					    // Multi-line part titles are flattened because the shell title is shown on
					    // one line.
					    partTitle = partTitle.replace('\n', ' ');
					    String name = null;
						name = Platform.getProduct().getName();
					    if (NamingFactory.getNameProvider() != null) {
					    	name = NamingFactory.getNameProvider().getName(INameProvider.G11N_DNT_PRODUCT_NAME);
					    }
						
					    // For example, part title "Report\nDraft" with name "Docs" becomes "Report
					    // Draft - Docs".
					    Object[] args = { partTitle, name };
					    String title = MessageFormat.format(titleFormat, args);
					    part.getSite().getWorkbenchWindow().getShell().setText(title);
					}
			    });
	}
	
	public void postWindowOpen() {
		super.postWindowOpen();
		
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();			
		final IWorkbenchWindow window = configurer.getWindow();
		// Add a help listener to the window's shell
		window.getShell().addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent e) {  
				
				IWorkbenchPage page = window.getActivePage();
				String main = "";
				if (page != null) {
					IWorkbenchPart part = page.getActivePart();
					Document document = part != null ? part.getAdapter(Document.class) : null;
					if (document != null) {
						// Pick the help module for the document type
						switch (document.getType()) {
						case 1:
							main = "scalc/";
							break;
						case 2:
							main = "swriter/";
							break;
						case 3:
							main = "simpress/";
							break;
						}
					} 
				}
				
				HelpRunnable runnale = new  HelpRunnable(
						"vnd.sun.star.help://" + main + "start");
				// The help runnable runs directly inside the help event, on the UI thread.
				runnale.run();	
			}
		});
		
		// The window is recorded as the standalone main window before the cool bar and the
		// arguments are dealt with.
		com.ibm.productivity.tools.standalone.common.WindowHelper.getInstance().setStandaloneMainWindow(window);
		
		// handle the cool bar
		WindowHelper.handleCoolbar(window);
		
		// Command line arguments are processed only after the window is open, registered and its
		// cool bar handled, and after the workbench has shown the perspective a restored window
		// was left in, so that the document of a "-file" argument comes to the front.
		window.getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				// The arguments are read through getInitArguments, so a subclass can supply a
				// different set.
				ArgumentsHelper.process(getInitArguments());
			}
		});
	}

	protected String[] getInitArguments() {
		return Platform.getApplicationArgs();
	}
	
    public void preWindowOpen() {
        // fire StandaloneCycle
		Iterator watchers = StandaloneCycleDescription.INSTANCE.getWatchers().iterator();
		while(watchers.hasNext()) {
			final IWatcherDescription desc = (IWatcherDescription)watchers.next();
			SafeRunner.run(new ISafeRunnable() {
				public void handleException(Throwable exception) {
					logger.logp(Level.WARNING, CLASS_NAME, "preWindowOpen", "Exception occurs in StandaloneWatcher's preStandaloneOpened().", exception); //$NON-NLS-1$
				}
				public void run() throws Exception {
					desc.getWatcher().preStandaloneOpen();
				}
			});
		}
    	
    	// The base class's opening steps run only after every watcher has been called.
    	super.preWindowOpen();
    }
}
