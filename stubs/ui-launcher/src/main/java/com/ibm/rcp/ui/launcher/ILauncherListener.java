// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): told before and after a launcher item launches.
package com.ibm.rcp.ui.launcher;

public interface ILauncherListener {
	public void preLaunchItem(LauncherEvent event);
	public void postLaunchItem(LauncherEvent event);
	public void preLaunchItemInNewWindow(LauncherEvent event);
	public void postLaunchItemInNewWindow(LauncherEvent event);
}
