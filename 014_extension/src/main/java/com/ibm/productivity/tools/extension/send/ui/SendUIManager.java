/*
 * Fills the send submenu of the File menu with actions built from extensions contributed to this
 * plug-in's sendToAction extension point. One shared instance owns a menu listener, which
 * prepareContributeToMenu registers on the File menu. Each time that menu is about to show, the
 * listener rebuilds the send submenu, and each time it hides, the submenu is emptied. Extensions
 * and actions are read once and kept in static fields, so every later call reuses them.
 * disposeFrMenu searches the stored File menu, so prepareContributeToMenu has to run first.
 */
package com.ibm.productivity.tools.extension.send.ui;

import com.ibm.productivity.tools.extension.api.IFileAction;
import com.ibm.productivity.tools.extension.send.actions.SendAction;
import com.ibm.productivity.tools.standalone.common.MenuHelper;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuListener2;
import org.eclipse.jface.action.IMenuManager;

public class SendUIManager {
	static final String id = "id"; //$NON-NLS-1$
	
	static final String className = "class"; //$NON-NLS-1$
	
	static final String uiString = "ui_string"; //$NON-NLS-1$
	
	static final String PLUGIN_ID = "com.ibm.productivity.tools.extension.send"; //$NON-NLS-1$
	
	static final String EXTENSION_POINT_ID = "sendToAction"; //$NON-NLS-1$
	
	private static IExtension[] extensions;

	private static IAction[] actions;

    static IMenuManager fileMenu;

	static FMenuListener listener;

	private static SendUIManager instance;

	private IFileAction fileAction;
	
	/**
	 * The listener is static, so this creates it only once, and the synchronized getInstance keeps
	 * it to one instance.
	 */
	private SendUIManager( ) {
		if(listener == null)
			listener = new FMenuListener();
	}
	
	public synchronized static SendUIManager getInstance() {
		if(instance == null)
			instance = new SendUIManager();
		return instance;
	}
		
	public static IExtension[] getExtensions() {
		if(extensions != null) return extensions;
		
		// Once the registry lookup has run, its result is returned on every later call without
		// another lookup.
		extensions = processExtensions();	
		return extensions;
	}	
	
	public static IAction[] getSendActions() {
		if(actions != null) return actions;
		
		actions = getActions();
		return actions;
	}
		
	private static IExtension[] processExtensions() {
		// Get the extension registry
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		
		// For our plug-in, retrieve the extension point
		String extPointId = PLUGIN_ID + "." + EXTENSION_POINT_ID; //$NON-NLS-1$

		// The full point id is the plug-in id, a dot, then the point name:
		// com.ibm.productivity.tools.extension.send.sendToAction.
		IExtensionPoint exPoint = registry.getExtensionPoint(extPointId);

		// Collect the extensions contributed to the send-to extension point
		IExtension[] extensions = exPoint.getExtensions();
		
		return extensions;
	}

    public void prepareContributeToMenu(IMenuManager topMenu) {
    	fileMenu = MenuHelper.findChildMenu(topMenu, "file"); //$NON-NLS-1$
    	// From here on, every showing and hiding of the File menu reaches FMenuListener.
    	fileMenu.addMenuListener(listener);
    }

	public void contributeToMenu( IMenuManager topMenu) {
		contributeToMenu(getSendActions(), topMenu);
	}

	public void contributeToMenu(IAction[] actions, IMenuManager topMenu) {
		// With no actions, the send submenu keeps whatever it held, and the top menu is not
		// updated.
		if(actions.length <= 0) return;
		
		// Look in the Send To Menu.
		IMenuManager sendMenu = MenuHelper.findChildMenu(topMenu, "file.send"); //$NON-NLS-1$
		
		if(sendMenu != null)
		{
			// The submenu is cleared before each fill, so repeated showings do not stack duplicate
			// entries.
			sendMenu.removeAll();
			
			for(int i = 0; i < actions.length; i++)
			{
				sendMenu.add(actions[i]);
				sendMenu.update();
			}
		}
		
		topMenu.update();
	}
	
	public void disposeFrMenu() {
	    // This searches the stored File menu rather than the menu passed to the listener.
	    IMenuManager sendMenu = MenuHelper.findChildMenu(fileMenu, "file.send"); //$NON-NLS-1$
	    if(sendMenu != null)
			sendMenu.removeAll();
	}
	
	public class FMenuListener implements IMenuListener, IMenuListener2 {
		IMenuManager topMenu;

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.action.IMenuListener#menuAboutToShow(org.eclipse.jface.action.IMenuManager)
		 */
		public void menuAboutToShow(IMenuManager menu) {
			// The menu here is the File menu the listener was added to, so the send submenu is
			// looked up beneath it.
			contributeToMenu(menu);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.action.IMenuListener2#menuAboutToHide(org.eclipse.jface.action.IMenuManager)
		 */
		public void menuAboutToHide(IMenuManager menu) {
			disposeFrMenu();
		}
	}
	
	/**
	 * Builds one action per extension, in registry order; an extension whose action class can't be
	 * created is left out. Only the first configuration element of each extension is read.
	 */
	public static IAction[] getActions() {
		int size = getExtensions().length;
		
		IAction[] actions = new IAction[size];
		
		IAction sendAction = null;
		int n = 0;
		
		for (int i = 0; i < extensions.length; i++) {
			sendAction = null;
			
			IExtension currentEx = extensions[i];
			
			IConfigurationElement[] confElements = currentEx.getConfigurationElements();  
			
			IConfigurationElement actionElement = confElements[0];  
			
			String menuid = actionElement.getAttribute(id);

			String menuString = actionElement.getAttribute(uiString);
			
			// Without a class attribute, sendAction stays null and the extension is skipped below.
			if(actionElement.getAttribute(className) != null)
			{
				try {
					sendAction = new SendAction((IFileAction)actionElement.createExecutableExtension(className));
				} catch (CoreException e) {
					// A creation failure is only printed, and the extension is then dropped like
					// one with no class.
					e.printStackTrace();
				}
			}
			if (sendAction == null)
				continue;
			
			sendAction.setId(menuid);
			
			sendAction.setText(menuString);
						
			actions[n++] = sendAction;
		}
		
		// The array is trimmed to the actions actually built: with three extensions and one
		// failure, n is 2 and a two-element array is returned.
		return java.util.Arrays.copyOf(actions, n);
	}
	public IFileAction getIFileAction() {
		return fileAction;
	}

	public void setIFileAction(IFileAction fileAction) {
		this.fileAction = fileAction;
	}
	
}
