// Stand-in for the platform's com.ibm.rcp.jface.action.ISContributionItem: a contribution item that fills the
// platform's own tool bars and cool bars (com.ibm.rcp.swt.swidgets).
package com.ibm.rcp.jface.action;

import org.eclipse.jface.action.IContributionItem;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

public interface ISContributionItem extends IContributionItem {

	void fill(SToolBar parent, int index);

	void fill(SCoolBar parent, int index);

	String getId();
}
