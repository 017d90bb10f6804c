// Stand-in for the platform's com.ibm.rcp.jface.action.SActionContributionItem: an action's tool item in the
// platform's tool bars and cool bars; JFace's ActionContributionItem does the work (SToolBar is a ToolBar,
// SCoolBar a CoolBar; setMode and MODE_FORCE_TEXT are JFace's).
package com.ibm.rcp.jface.action;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

public class SActionContributionItem extends ActionContributionItem implements ISContributionItem {

	/** For subclasses that hand their work to an inner item: a placeholder action without id. */
	protected SActionContributionItem() {
		super(new org.eclipse.jface.action.Action() {
		});
	}

	public SActionContributionItem(IAction action) {
		super(action);
	}

	public void fill(SToolBar parent, int index) {
		super.fill(parent, index);
	}

	public void fill(SCoolBar parent, int index) {
		super.fill(parent, index);
	}
}
