// Stand-in for the platform's com.ibm.rcp.jface.launcher API (second launcher generation): what SwitcherService.show opens.
package com.ibm.rcp.jface.launcher;

import java.util.Map;

import org.eclipse.ui.IWorkbenchWindow;

public class SwitcherParam {

	private IWorkbenchWindow window;
	private int mode;
	private SwitcherGroupInfo groupInfo;
	private String viewId;
	private String secondaryId;
	private String title;
	private String perspectiveId;
	private Map input;

	public SwitcherParam(IWorkbenchWindow window) { this.window = window; }

	public IWorkbenchWindow getWindow() { return window; }
	public void setMode(int mode) { this.mode = mode; }
	public int getMode() { return mode; }
	public void setGroupInfo(SwitcherGroupInfo groupInfo) { this.groupInfo = groupInfo; }
	public SwitcherGroupInfo getGroupInfo() { return groupInfo; }
	public void setViewId(String viewId) { this.viewId = viewId; }
	public String getViewId() { return viewId; }
	public void setSecondaryId(String secondaryId) { this.secondaryId = secondaryId; }
	public String getSecondaryId() { return secondaryId; }
	public void setTitle(String title) { this.title = title; }
	public String getTitle() { return title; }
	public void setPerspectiveId(String perspectiveId) { this.perspectiveId = perspectiveId; }
	public String getPerspectiveId() { return perspectiveId; }
	public void setInput(Map input) { this.input = input; }
	public Map getInput() { return input; }
}
