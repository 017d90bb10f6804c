/*
 * Hosts a native GTK application inside a workbench view. createPartControl decodes the view's
 * secondary id into a bean key and a config-map check, finds the matching NativeAppBean and launch
 * file, and starts the program through NativeWindowComposite. It then wires part and paint
 * listeners that embed the window when the part opens, send Hide when the part is deactivated, and
 * close the perspective once the native window is gone. The view reports itself dirty so that
 * closing goes through doSave, which asks the user, closes the native window when configured and
 * drops the config entry. Each setup path that shows an error or information dialog also clears
 * the dirty and save-on-close flags.
 */
package com.ibm.rcp.applauncher.view;

import com.ibm.rcp.app.os.EmbedNativeGtkApp;
import com.ibm.rcp.applauncher.plugin.NativeWindowServicePlugin;
import com.ibm.rcp.internal.applauncher.ErrorHandler;
import com.ibm.rcp.internal.applauncher.NativeAppBean;
import com.ibm.rcp.internal.applauncher.NativeWindowComposite;
import com.ibm.rcp.internal.applauncher.common.NativeAppConfigFactory;
import com.ibm.rcp.internal.applauncher.messages.Messages;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * This is the <code>ViewPart</code> to embed the native application composite
 * @ibm-api
 */
 
public class NativeView extends ViewPart implements ISaveablePart2  {

	private final static String CLASS = NativeView.class
	.getName();
	
	private static Logger _logger = Logger.getLogger(NativeWindowServicePlugin.PLUGIN_ID);
	
	// Native Application View ID
	public static final String NATIVE_APP_VIEW_ID = "com.ibm.rcp.applauncher.view.NativeView";
		
	/**
	 * Created only after a bean with a title is found; it stays null on each earlier return, which
	 * setFocus and dispose check for.
	 */
	private NativeWindowComposite nativeWindow = null;
	private Listener nlistener = null;
	private String applicationID = null;
	private Composite cparent;
	/**
	 * Starts true so the workbench treats the open view as needing a save and calls doSave on
	 * close; cleared when setup fails or the native window has been closed.
	 */
	private boolean vDirty = true;
	/**
	 * Controls whether doSave asks the user before closing; cleared when the bean disables
	 * prompting on close or when setup fails.
	 */
	private boolean saveOnClose = true;
	/**
	 * Copied from the bean's close-perspective flag; closePerspective closes the whole perspective
	 * only when this is set.
	 */
	private boolean closeViewWindow = false;
	/**
	 * Copied from the bean's forceWindowClose flag; when set, doSave closes the GTK window itself
	 * before the view may close.
	 */
	private boolean destroyWindow = false;
	
	/**
	 * The constructor.
	 */
	public NativeView() {
		super();		
	}
	
	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	
	public void createPartControl(Composite parent) {
		
		_logger.entering(CLASS, "createPartControl");	
		
		cparent=parent;
		String operating_system=System.getProperty("os.name");
		 
		setPartName(Messages.embedderTitle);
		
		// A null os.name skips this check; any name other than "linux", ignoring case, ends setup
		// with an error dialog.
		if(operating_system != null){
			 //Check if the operating system is Linux.
		  	if(!operating_system.equalsIgnoreCase("linux")){
			  	//operating system is not Linux
			  	ErrorHandler.showError(Messages.error_dialog_title,Messages.CWPNL3011E);
				vDirty = false;
				saveOnClose = false;
				return;
	        }
		 }
		
		/* 
		 * Native Application : 1. Get the native application
		 * 							configuration object attached with
		 * 						   this part.
		 * 						2. If it is not null, launch the
		 * 						   application with the configured file.
		 */
		applicationID = getViewSite().getSecondaryId();
		NativeAppBean nab = null;
		String newAppfile = null;
		if (applicationID != null) {
			// The secondary id is read as "<pid>_<uID>", split at the last underscore: "viewer_12"
			// gives pid "viewer" and index "12".
			int indexOfIndex = applicationID.lastIndexOf("_");
			Map mapNac = NativeAppConfigFactory.getNativeAppConfigMap(applicationID);
			if (indexOfIndex != -1  && mapNac != null) {
				String pid = applicationID.substring(0, indexOfIndex);
				try {
					String index = applicationID.substring(indexOfIndex + 1, applicationID.length());
					// The suffix must match the uID stored in the config map, ignoring case; a
					// missing or different uID ends setup with an information dialog.
					if(!mapNac.containsKey("uID")) {
						ErrorHandler.showInformation(Messages.info_dialog_title,Messages.CWPNL3006I);
						vDirty = false;
						saveOnClose = false;
						return;
					} else {
						if(!index.equalsIgnoreCase((String)mapNac.get("uID"))) {
							ErrorHandler.showInformation(Messages.info_dialog_title,Messages.CWPNL3006I);
							vDirty = false;
							saveOnClose = false;
							return;
						}
					
					}
				}catch(IndexOutOfBoundsException e) {
					String errorMsg = NLS.bind(Messages.CWPNL3004E, nab.getAppname());
					_logger.logp(Level.SEVERE, 
							CLASS, 
							"createPartControl", 
							errorMsg,
							e);
					ErrorHandler.showInformation(Messages.info_dialog_title,Messages.CWPNL3006I);
					vDirty = false;
					saveOnClose = false;
					return;
				}
				// The bean is keyed by the pid part, but when the config has no file_location the
				// lookup is redone with the whole secondary id.
				nab = (NativeAppBean)NativeWindowServicePlugin.getDefault().getNativeAppMap().get(pid);
				if (mapNac != null && NativeAppConfigFactory.getNativeAppConfigMap(applicationID).containsKey("file_location")){
					newAppfile = (String) NativeAppConfigFactory.getNativeAppConfigMap(applicationID).get("file_location");  
				} else {
					nab = (NativeAppBean)NativeWindowServicePlugin.getDefault().getNativeAppMap().get(applicationID);
		  		
				}
			}  else {
		  		
				// Without an underscore or a config map, the whole secondary id is the bean key,
				// and file_location is read only when a config map exists.
				if (mapNac != null){
					if (NativeAppConfigFactory.getNativeAppConfigMap(applicationID).containsKey("file_location")){
						newAppfile = (String) NativeAppConfigFactory.getNativeAppConfigMap(applicationID).get("file_location");  
					}
				}
				nab = (NativeAppBean)NativeWindowServicePlugin.getDefault().getNativeAppMap().get(applicationID);				
			}

		}

		if (applicationID != null && nab!= null) {

			// Save close perspective flag
			if(nab.isClosePerspective())
				closeViewWindow = true;
			
			// Check close window flag
			if(nab.isForceWindowClose())
				destroyWindow = true;
			
			//Is prompt on close selected????
			if(!nab.isPromptOnClose())
			{
				// With prompting disabled, doSave skips its confirmation dialog and goes straight
				// to closing.
				saveOnClose = false;
			}
			
			// set the title of the view
			if (nab.getTitle() != null && !nab.getTitle().equalsIgnoreCase("")) {
				setPartName(nab.getTitle());
			} else {

				ErrorHandler.showInformation(Messages.info_dialog_title,Messages.CWPNL3006I);
				vDirty = false;
				saveOnClose = false;
				return;
			}
			
			
			// Create native window composite
			nativeWindow = new NativeWindowComposite(parent, nab, this);
			
			/**
			 * Native Application: Launch the native application
			 * 
			 */
			
			try
			{
				// Without a configured file, an empty string is passed instead of null.
				if (newAppfile != null) {
					 nativeWindow.launchNativeApp(newAppfile);
				} else {
					 nativeWindow.launchNativeApp("");
				}
			} catch (Exception e) {
				String errorMsg = NLS.bind(Messages.CWPNL3004E, nab.getAppname());
				if (e != null) {
					_logger.logp(Level.SEVERE, CLASS, "createPartControl", errorMsg, e);
				} else {
					_logger.logp(Level.SEVERE, CLASS, "createPartControl", errorMsg);
				}
				return;
			}
			
			
			/** 
			 * Native Application - Add part listener to 
			 * embed the native application when the part
			 * is opened, notify it when the part is
			 * deactivated and unregister when the part
			 * is closed.
			 * 
			 */
			
			getViewSite().getPage().addPartListener(new IPartListener(){

				public void partOpened(IWorkbenchPart part) {
					// The listener is registered on the whole page, so events for other parts are
					// ignored.
					if(!part.equals(NativeView.this))
					{return;}
					try{
						if(nativeWindow!=null){
							Composite jfaceComposite = nativeWindow.getNativeComposite();
							
							// Each Show event embeds the native window into the composite; if
							// embedding fails, the user is told and the view stops requiring a
							// save.
							jfaceComposite.addListener(SWT.Show, new Listener(){
								
								/**
								 * @see Listener#handleEvent(Event)
								 */
								public void handleEvent(final Event event) {
									
									// syncExec keeps the embedding on the display thread and
									// completes it before the event handler returns.
									parent.getDisplay().syncExec(new Runnable(){
										
										public void run(){
											
											if(!nativeWindow.embedNativeApp())
											{
												ErrorHandler.showInformation(Messages.info_dialog_title,Messages.CWPNL3015I);
												vDirty = false;
												saveOnClose = false;
											}
										}
									});
								}
							});
							// invoke the show listener ourselves so that the
							// native application gets embedded right away
							Event ev = new Event();
							// The event carries the composite's native handle boxed as a Long.
							ev.data = Long.valueOf(jfaceComposite.handle);
							jfaceComposite.notifyListeners(SWT.Show,ev);						
						}
					}catch (Exception e) {
						_logger.logp(Level.SEVERE, CLASS, "NativeView.partActivated", NLS.bind(Messages.CWPNL3003E, e.getMessage()),e);
					}
				
				}

				public void partActivated(IWorkbenchPart part) {
				}
	
				public void partBroughtToTop(IWorkbenchPart part) {
					
				}
	
				public void partClosed(IWorkbenchPart part) {	
					
					if(!part.equals(NativeView.this))
					{return;}
					
					try{
						// The listener removes itself when this view closes, so the page stops
						// calling it for a view that is gone.
						getViewSite().getPage().removePartListener(this);
	
					}catch (Exception e) {
						
						_logger.logp(Level.SEVERE, CLASS, "NativeView.partClosed", NLS.bind(Messages.CWPNL3003E, e.getMessage()),e);
					}	
					
				}
	
				public void partDeactivated(IWorkbenchPart part) {
					
					if(!part.equals(NativeView.this))
					{return;}
					
					try{
						
						if(nativeWindow!=null)
						{
							Composite jfaceComposite = nativeWindow.getNativeComposite();
							Event ev = new Event();
							ev.data = Long.valueOf(jfaceComposite.handle);
							// Mirrors the Show event from partOpened, with the same handle
							// payload, this time for deactivation.
							jfaceComposite.notifyListeners(SWT.Hide,ev);
						}
						
					}catch (Exception e) {
						_logger.logp(Level.SEVERE, CLASS, "NativeView.partDeactivated", NLS.bind(Messages.CWPNL3003E, e.getMessage()),e);
					}
					
				}
			});
	
			/**
			 * Native Application - On each repaint of the
			 * native composite, check whether the native
			 * application window still exists and close
			 * the perspective once it is gone.
			 */
			
			nlistener = new Listener() {
			public void handleEvent(final Event e) {
				Runnable r = new Runnable() {
					public void run() {
						if((nativeWindow.getNativeWindow()!=null) && 
						  (!nativeWindow.getNativeWindow().exists()))
						{
							closePerspective();
						}
					}
				};
				// asyncExec defers the check until after the paint event is handled; a window
				// object that no longer exists triggers closePerspective, while a null window does
				// not.
				e.widget.getDisplay().asyncExec(r);
			}
			};

			nativeWindow.nativeComposite.addListener(SWT.Paint, nlistener);
		
			_logger.exiting(CLASS, "createPartControl");
		} else {
			ErrorHandler.showInformation(Messages.info_dialog_title,Messages.CWPNL3006I);
			vDirty = false;
			saveOnClose = false;
		}

	}
	
	/**
	 * The method setFocus.
	 * Sets focus to the native application.
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		if (nativeWindow != null){	
			// Focus goes to the SWT composite first and then to the native window.
			nativeWindow.getNativeComposite().setFocus();
			nativeWindow.setFocus(); }
	}
	
	public void closePerspective() {
		
		_logger.entering(CLASS, "closePerspective");	
		
		if (applicationID != null) {
			int indexOfIndex = applicationID.indexOf("_");
			NativeAppBean nab = null;
			if (indexOfIndex != -1) {
				String pid = applicationID.substring(0, indexOfIndex);
				nab = (NativeAppBean)NativeWindowServicePlugin.getDefault().getNativeAppMap().get(pid);
			} else {
				nab = (NativeAppBean)NativeWindowServicePlugin.getDefault().getNativeAppMap().get(applicationID);
			}
		}
		
		// Acts only when the site's secondary id still equals the id captured in
		// createPartControl; the config entry is removed in both branches.
		if (getViewSite().getSecondaryId().equals(applicationID)) {
			if ( closeViewWindow ){
				NativeAppConfigFactory.removeNativeAppConfig(applicationID);
				IPerspectiveDescriptor perspective = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective();
				
				// Closes the active window's perspective with saveParts and closePage set, so this
				// view's doSave runs if vDirty is still true.
				getViewSite().getPage().closePerspective(perspective, true, true);
			}else {
				NativeAppConfigFactory.removeNativeAppConfig(applicationID);
			}
			return;
		}
		_logger.exiting(CLASS, "closePerspective");
	}
	/**
	 * Native Application - Dispose of the 
	 * native window to clean up
	 */
	public void dispose(){
		
		if(nlistener!=null)
		{
		}
		
		// Disposes the native window composite if setup got far enough to create it.
		if(nativeWindow != null)
			nativeWindow.dispose();
	}

	/**
	 * 0 is ISaveablePart2.YES, so the workbench skips its own prompt and calls doSave directly,
	 * which shows its own dialog instead.
	 */
	public int promptToSaveOnClose() {
		return 0;
	}
	public void doSave(IProgressMonitor monitor) {
		boolean saveFlag = true;
		getViewSite().getSecondaryId();
		// When the native window no longer exists, doSave does nothing and vDirty is left
		// unchanged.
		if (nativeWindow.getNativeWindow() != null && nativeWindow.getNativeWindow().exists()) {
			if (saveOnClose) { 
				Shell shell = cparent.getShell();
				String textMessage = Messages.CWPNL3012W;
				// Yes is index 0 and No, the default button, is index 1; any result other than 0
				// cancels the close.
				MessageDialog dialog = new MessageDialog(shell, Messages.warning_dialog_title, null, textMessage,  MessageDialog.WARNING, new String[] {Messages.yes_button, Messages.no_button}, 1);
				int result = dialog.open();
				if ( result == 0 )
					saveFlag = true;
				else
					saveFlag = false;
			}
			if (saveFlag == false) {
					// Marking the monitor canceled tells the workbench to stop closing the view.
					monitor.setCanceled(true);
			}
			else if ( destroyWindow) {
					// Closes the GTK window by its handle and checks again: if it survived, the
					// close is canceled; otherwise the config entry is dropped and the view stops
					// being dirty.
					EmbedNativeGtkApp.getInstance().close_gtk_window(nativeWindow.getNativeWindow().getHandle());
					if (nativeWindow.getNativeWindow().exists() ){
						monitor.setCanceled(true);
					} else {
						NativeAppConfigFactory.removeNativeAppConfig(applicationID);
						vDirty = false;
					}
			}
			else
			{
				NativeAppConfigFactory.removeNativeAppConfig(applicationID);
				vDirty = false;
			}
		}
	}

	/**
	 * Native Application - Required override
	 * Unused
	 */
	public void doSaveAs() {
		//not used
		
	}

	/**
	 * Native Application - Required override
	 * Dirty if we are still showing the native app
	 */
	public boolean isDirty() {
		return vDirty;
	}

	/**
	 * Native Application - Required override
	 * Save As is not supported
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Native Application - Required override
	 * Dirty if we are still showing the native app
	 */
	public boolean isSaveOnCloseNeeded() {
		// The workbench uses this to decide whether doSave runs at close, so it tracks vDirty
		// exactly as isDirty does.
		return vDirty;
	}

}
