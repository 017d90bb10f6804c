package com.ibm.productivity.tools.personality;

import com.ibm.rcp.platform.personality.DefaultActionBarAdvisor;
import com.ibm.rcp.platform.personality.DefaultActionBuilder;
import com.ibm.rcp.platform.personality.IPlatformPersonality;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Leaf windows use the same builder as the main window but have no automatically created Exit and
 * Window menus.
 */
public class ProdLeafActionBarAdvisor extends DefaultActionBarAdvisor {
    
	public ProdLeafActionBarAdvisor( IPlatformPersonality parent, IActionBarConfigurer configurer ) {
		super(parent, configurer);
	}
	
	/** Constructs an action bar builder
	 * @param parent The personality to associate with this builder.
	 * @param _window The window which will interact with the builder contents.
	 */
		protected DefaultActionBuilder initializeActionBuilder(
				IPlatformPersonality parent, IWorkbenchWindow _window) {
			
			// The window is taken from the action bar configurer, not from the _window argument.
			DefaultActionBuilder builder = new ProdActionBuilder(parent, getActionBarConfigurer().getWindowConfigurer().getWindow()); // Use the ProdActionBuilder
			// Leaf windows get no automatically created File->Exit and Window menus
			builder.setShowExitMenu(false);
			builder.setShowWindowMenu(false);
			return builder;
		}
}
