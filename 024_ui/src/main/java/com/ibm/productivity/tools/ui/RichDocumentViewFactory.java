package com.ibm.productivity.tools.ui;

import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.internal.RichDocumentViewManager;

/**
 * Provides factory capabilities for interlocking with Symphony
 * 
 * 
 * @see RichDocumentViewManager
 * 
 */
public class RichDocumentViewFactory {
	/**
	 * The manager is fetched once when the class loads. The factory itself is looked up on every
	 * call, so a factory installed later through setViewFactory takes effect on the next call.
	 */
	private static RichDocumentViewManager manager = RichDocumentViewManager
			.getInstance();

	/**
	 * Open a new view by a RichDocumentType
	 * 
	 * @param type
	 *            specifies what type of RichDocument is supported by the view.
	 * @return {@link RichDocumentView} instance
	 */
	public static RichDocumentView openView(RichDocumentType type) {
		// Each static method only forwards to the manager's current ViewFactory. Prompting, view
		// tracking and error behaviour all come from that factory.
		return manager.getViewFactory().openView(type);
	}

	/**
	 * Open an existing document
	 * 
	 * @param fileName
	 *            the file to open
	 * @param asTemplate
	 *            indicates whether the document is treated as a template or
	 *            not, if true, then user will edit it as a template.
	 * @return {@link RichDocumentView} instance
	 */
	public static RichDocumentView openView(String fileName, boolean asTemplate) {
		return manager.getViewFactory().openView(fileName, asTemplate);
	}

	/**
	 * @return the list of the opened {@link RichDocumentView} instances.
	 */
	public static RichDocumentView[] getViews() {
		return manager.getViewFactory().getViews();
	}

	/**
	 * Close a view, if the underlying document has been changed, prompt a
	 * dialog to ask user to save or not.
	 * 
	 * @param view
	 *            {@link RichDocumentView} instance
	 */
	public static void closeView(RichDocumentView view) {
		manager.getViewFactory().closeView(view);
	}

	/**
	 * If promptSaveDialogEnabled is true and the underlying document has been
	 * changed, prompt a dialog to ask user to save or not.
	 * 
	 * @param view
	 *            {@link RichDocumentView} instance
	 * @param promptSaveDialogEnabled
	 *            whether to enable user to save the changes or not. If this
	 *            param is true and the document has been changed, ask users to
	 *            save the change or not.
	 */
	public static void closeView(RichDocumentView view,
			boolean promptSaveDialogEnabled) {
		// When promptSaveDialogEnabled is false, the factory may close the view without asking,
		// even if the document has changes.
		manager.getViewFactory().closeView(view, promptSaveDialogEnabled);
	}

	/**
	 * Get current active view.
	 * 
	 * @return {@link RichDocumentView} instance
	 */
	private RichDocumentView getActiveView() {
		return null;
	}

}
