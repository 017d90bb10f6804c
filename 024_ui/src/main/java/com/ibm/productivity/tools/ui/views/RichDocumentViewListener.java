package com.ibm.productivity.tools.ui.views;

/**
 * This interface provides methods for listening to events of a rich document view.
 *@see RichDocumentViewEvent
 */
public interface RichDocumentViewListener {
    /** 
     * Handle an event of the view.
     * 
     * @param e the event object 
     */
	public void handleEvent(RichDocumentViewEvent e);

}
