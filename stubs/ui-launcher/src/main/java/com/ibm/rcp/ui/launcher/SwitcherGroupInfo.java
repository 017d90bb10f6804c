// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): how a switcher entry is grouped.
package com.ibm.rcp.ui.launcher;

public class SwitcherGroupInfo {

	private int groupStyle;

	public void setGroupStyle(int groupStyle) {
		this.groupStyle = groupStyle;
	}

	public int getGroupStyle() {
		return groupStyle;
	}
}
