package com.ibm.productivity.tools.core.viewer;

/**
 * A workbench part that shows rich documents; it adapts to this type.
 */
public interface IRichDocumentViewPart {

	/**
	 * @return the viewer of the document the part shows, or null before it is created
	 */
	public IRichDocumentViewer getActiveRichDocumentViewer();
}
