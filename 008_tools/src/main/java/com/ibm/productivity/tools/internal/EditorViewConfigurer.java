/*
 * Holds the settings one editor view advisor reads: the document to show, whether the menu bar,
 * status bar and cool bar are shown, and the hosting view part with its perspective id.
 * SwitcherOpenHelper creates one for the advisor factory, turns all three bars on, and fills in
 * the view part and perspective id once a view exists.
 */
package com.ibm.productivity.tools.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.IEditorViewConfigurer;

import org.eclipse.ui.IViewPart;

public class EditorViewConfigurer implements IEditorViewConfigurer {

	private IViewPart part;
	private Document document;
	private boolean showMenuBar;
	private boolean showStatusBar;
	private boolean showCoolBar;
	private String perspectiveId;
	
	/**
	 * Package-private, so only code in this package can attach the view; getViewPart returns null
	 * until this is called.
	 */
	void setViewPart(IViewPart part) {
		this.part = part;
	}
	
	void setPerspectiveId(String id) {
		this.perspectiveId = id;
	}
	
	public Document getDocument() {
		return document;
	}

	public boolean getShowCoolBar() {
		return showCoolBar;
	}

	public boolean getShowMenuBar() {
		return showMenuBar;
	}

	public boolean getShowStatusBar() {
		return showStatusBar;
	}

	public void setDocument(Document doc) {
		document = doc;
	}

	public void setShowCoolBar(boolean show) {
		showCoolBar = show;
	}

	public void setShowMenuBar(boolean show) {
		showMenuBar = show;
	}

	public void setShowStatusBar(boolean show) {
		showStatusBar = show;
	}
	
	public IViewPart getViewPart() {
		return part;
	}
	
	public String getPerspectiveId() {
		return perspectiveId;
	}
}
