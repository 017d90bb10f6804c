package com.ibm.productivity.tools.ui.views;

import org.eclipse.jface.viewers.ISelection;

/**
 * This interface represents the view selection to allow multiple RichDocumentView  instances may exist in Symphony 
 * Editor Windows. As you know, the current plug-in could create multiple views for a document.
 * These document views always share the same document content. For each two document views, 
 * they can use View Selection to let Symphony know which one is the source and which one
 *  is the target view for an action, like a paste.
 * <p>
 * Apparently, single instance of RichDocumentView has no sense. So that, we support 
 * selection on the current view to help Symphony identify the view.
 * For example, when you copy something in one view and paste something to another view,
 * Symphony will do some view-related processing in order to fit the difference on styles,
 * etc.</p>
 * <p>Since selection is divided into two parts: view selection and content selection, the
 * current selection is represented with a "or" boolean since they are in the same view mostly, you can think it's AND operator. But if for example,
 * you select something in view A and navigate to view B, you may want to check view selection
 * and content selection at the same time.
 * </p>
 * @see RichDocumentView
 */
public interface RichDocumentViewSelection extends ISelection{
    /**
     * Returns the view that owns this selection. It lets Symphony tell the source view from the
     * target, e.g. copy in view A and paste in view B.
     */
    RichDocumentView getView();

}
