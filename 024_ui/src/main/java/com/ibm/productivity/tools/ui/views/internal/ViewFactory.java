package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;
import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;

import java.util.Map;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.ViewPart;

/**
 * This interface provides service for object creation of RichDocumentView
 * 
 * 
 */
public interface ViewFactory {

	/**
	 * Create RichDocument view part
	 * 
	 * @param viewPart
	 *            the original viewPart to be wrapped by current RichDocument
	 *            creation.
	 * @return the new created RichDocument view part
	 */
	public IViewPart createDelegate(ViewPart viewPart);
	
	/**
	 * Create a new RichDocument view for creation mode
	 * 
	 * @param viewPart
	 *            the wrap the viewPart
	 * @param view
	 *            the main view if creation a new view else create a a sub view
	 * @return the new created RichDocument view
	 */
	public RichDocumentView createRichView(IViewPart viewPart, RichDocumentView view);

	/**
	 * Create the RichDocument view of an editor view and keep it for that view
	 * 
	 * @param editorView
	 *            the editor view
	 * @param richDocumentView
	 *            the main view, or null to let the new view be its own
	 * @return the new created RichDocument view
	 */
	public RichDocumentView createRichView(SEditorAbstractView editorView, RichDocumentView richDocumentView);

	/**
	 * Forget a view after its editor view has closed
	 * 
	 * @param view
	 *            RichDocumentView instance
	 */
	public void postViewClose(RichDocumentView view);
	
	
	/**
	 * Open a new view by a RichDocumentType
	 * 
	 * @param type
	 *            specifies what type of RichDocument is supported by the view.
	 * @return RichDocumentView instance
	 */
	public RichDocumentView openView(RichDocumentType type);

	/**
	 * Open an exist document
	 * 
	 * @param fullPath
	 *            the file to open
	 * @param asTemplate
	 *            indicates whether the document is treated as a template or
	 *            not, if true, then user will edit it as a template.
	 * @return the new created RichDocumentView
	 */
	public RichDocumentView openView(String fullPath, boolean asTemplate);

	/**
	 * Get view instances by view id, if not create it
	 * 
	 * @param viewId
	 *            one of the view id, like write/new write/sheet...
	 * @return the recent view instance of the same type of views.
	 */
	public IViewPart getView(String viewId);

	/**
	 * Get those view ids which were registered in plugin.xml
	 * 
	 * @return the view ids array
	 */
	public String[] getViewIds();

	/**
	 * Set properties for a view
	 * 
	 * @param viewTypeId
	 *            property list are for the same type of views.
	 * @param configuration
	 *            property list(map)
	 */

	public void setConfigMap(String viewTypeId, Map configuration);

	/**
	 * Get properties for a view
	 * 
	 * @param viewTypeId
	 *            property list are for the same type of views.
	 * @return property list(map)
	 */

	public Map getConfigMap(String viewTypeId);

	/**
	 * Close the view, not prompt a dialog to ask "save or not"
	 * 
	 * @param view
	 *            RichDocumentView instance
	 */
	public void closeView(RichDocumentView view);

	/**
	 * Close the view, prompt a dialog to ask "save or not"
	 * 
	 * @param view
	 *            RichDocumentView instance
	 * @param promptSaveDialogEnabled
	 *            whether to enable user to save the changes or not. If this
	 *            param is true and the document has been changed, ask users to
	 *            save the change or not.
	 */
	public void closeView(RichDocumentView view, boolean promptSaveDialogEnabled);

	/**
	 * Get current active view.
	 * 
	 * @return RichDocumentView instance
	 */
	public RichDocumentView getActiveView();

	/**
	 * Set current active view
	 * 
	 * @param view
	 *            the active view to be set.
	 */
	public void setActiveView(RichDocumentView view);

	/**
	 * Get all opened views.
	 * 
	 * @return RichDocumentView instance array.
	 */
	public RichDocumentView[] getViews();

	

}
