/*
 * Adds nothing to ProdActionBuilder: the constructor passes the personality and window straight
 * on, so the windows get that builder's menus and bars under this type.
 */
package com.ibm.productivity.tools.standalone.personality;

import com.ibm.productivity.tools.personality.ProdActionBuilder;
import com.ibm.rcp.platform.personality.IPlatformPersonality;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * The action builder of the standalone product windows: the standalone menus and bars of
 * ProdActionBuilder.
 */
public class SymphonyActionBuilder extends ProdActionBuilder {

	public SymphonyActionBuilder(IPlatformPersonality parent, IWorkbenchWindow window) {
		super(parent, window);
	}
}
