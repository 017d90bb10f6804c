/*
 * Holds the control given at construction for its whole life; getODCControl returns null when the
 * document was given no control.
 */
package com.ibm.productivity.tools.core.model;

import com.ibm.productivity.tools.core.SuperODCControl;

/**
 * A rich document of one kind, bound to the control that shows it (or to none).
 */
public abstract class AbstractRichDocument implements IRichDocument {

	private final SuperODCControl odcControl;

	public AbstractRichDocument(SuperODCControl odcControl) {
		this.odcControl = odcControl;
	}

	public SuperODCControl getODCControl() {
		return odcControl;
	}
}
