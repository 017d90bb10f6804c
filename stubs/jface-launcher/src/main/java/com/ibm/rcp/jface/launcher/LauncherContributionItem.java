// Stand-in for the platform's com.ibm.rcp.jface.launcher API (second launcher generation): an item of the launcher whose
// definition gives it a value (setValue/getValue) and attributes (addAttribute); it launches like the
// first generation's items.
package com.ibm.rcp.jface.launcher;

public abstract class LauncherContributionItem extends com.ibm.rcp.ui.launcher.LauncherContributionItem {

	public abstract void setValue(String value);

	public abstract String getValue();

	/** Takes an attribute of the item's definition; ignored by default. */
	public void addAttribute(Param param) {
	}
}
