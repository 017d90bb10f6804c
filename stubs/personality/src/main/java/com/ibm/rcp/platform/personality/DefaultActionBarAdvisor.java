// Stand-in for the platform's com.ibm.rcp.platform.personality.DefaultActionBarAdvisor: fills a personality
// window's menu bar, cool bar and status line through its action builder (initializeActionBuilder).
package com.ibm.rcp.platform.personality;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class DefaultActionBarAdvisor extends ActionBarAdvisor {

	protected DefaultActionBuilder actionBuilder;

	public DefaultActionBarAdvisor(IPlatformPersonality parent, IActionBarConfigurer configurer) {
		super(configurer);
		actionBuilder = initializeActionBuilder(parent, configurer.getWindowConfigurer().getWindow());
	}

	/** Creates the builder of this advisor's actions. */
	protected DefaultActionBuilder initializeActionBuilder(IPlatformPersonality parent, IWorkbenchWindow window) {
		return new DefaultActionBuilder(parent, window);
	}

	public void setCoolBarVisible(boolean visible) {
		getActionBarConfigurer().getWindowConfigurer().setShowCoolBar(visible);
	}

	public void setStatusLineVisible(boolean visible) {
		getActionBarConfigurer().getWindowConfigurer().setShowStatusLine(visible);
	}

	public void fillActionBars(int flags) {
		if ((flags & FILL_PROXY) != 0) {
			if ((flags & FILL_MENU_BAR) != 0)
				actionBuilder.populateMenuBar(getActionBarConfigurer());
		} else {
			actionBuilder.makeAndPopulateActions(getActionBarConfigurer().getWindowConfigurer(), getActionBarConfigurer());
		}
	}

	public void dispose() {
		actionBuilder.dispose();
		super.dispose();
	}
}
