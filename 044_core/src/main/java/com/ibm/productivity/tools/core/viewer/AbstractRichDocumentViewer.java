package com.ibm.productivity.tools.core.viewer;

import com.ibm.productivity.tools.core.SuperODCControl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.ViewPart;

/**
 * A viewer of one kind of document: it creates the control embedding the office frame in the
 * given parent (which connects to the office process).
 */
public abstract class AbstractRichDocumentViewer implements IRichDocumentViewer {

	private final SuperODCControl odcControl;

	private final ViewPart viewPart;

	public AbstractRichDocumentViewer(Composite parent, ViewPart viewPart) {
		this.viewPart = viewPart;
		this.odcControl = new SuperODCControl(parent, SWT.NONE);
	}

	public abstract int getFilterType();

	public abstract void setBrowseView(boolean browseView);

	public SuperODCControl getODCControl() {
		return odcControl;
	}

	public Control getControl() {
		return odcControl.getControl();
	}

	public ViewPart getView() {
		return viewPart;
	}

	public void dispose() {
		odcControl.dispose();
	}
}
