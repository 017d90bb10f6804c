package com.ibm.productivity.tools.personality;

import com.ibm.rcp.platform.personality.DefaultActionBarAdvisor;
import com.ibm.rcp.platform.personality.DefaultActionBuilder;
import com.ibm.rcp.platform.personality.IPlatformPersonality;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * This class produces the tool bars and menu bars for windows using its
 * associated personality and builder.
 */
public class ProdActionBarAdvisor extends DefaultActionBarAdvisor {

/**
 * Constructor for ProdActionBarAdvisor.
 *
 * @param parent The personality associated with this advisor.
 * @param configurer The action bar confirgurer used by this advisor.
 */
	public ProdActionBarAdvisor(IPlatformPersonality parent, IActionBarConfigurer configurer) {
		super(parent, configurer);
	}

/** Constructs an action bar builder
 * @param parent The personality to associate with this builder.
 * @param _window The window which will interact with the builder contents.
 */
	protected DefaultActionBuilder initializeActionBuilder(IPlatformPersonality parent, IWorkbenchWindow _window) {
		// Every window using this advisor gets a ProdActionBuilder, so the File and View menu
		// changes and the cool bar behaviour defined there apply to it.
		return new ProdActionBuilder (parent, _window); // Use the ProdActionBuilder
	}

}
