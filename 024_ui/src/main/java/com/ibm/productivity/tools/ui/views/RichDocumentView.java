package com.ibm.productivity.tools.ui.views;

import com.ibm.productivity.tools.ui.model.RichDocument;
import com.ibm.productivity.tools.ui.views.operations.Operation;
import com.ibm.productivity.tools.ui.views.operations.OperationListener;

/**
 * This interface provides common operations to interact with Symphony view. By
 * calling its method, you can trigger some action on RichDocument, like
 * loading/creating document, saving document and closing document, etc.
 * <p>
 * We also provide RichDocumentContentSelection which is based on IStructedSelection for
 * Symphony Clipboard.
 * </p>
 * 
 * @see RichDocumentType
 * @see RichDocumentContentSelection
 * @see RichDocumentViewFactory
 * @see RichDocumentViewManager
 * @see ContentAssist
 */
public interface RichDocumentView extends RichDocument {

	/**
	 * Execute a operation.
	 * 
	 * @param operation
	 *            the operation to be executed.
	 */
	public void executeOperation(Operation operation)
			throws UnsupportedOperationException;

	/**
	 * Add a operation listener to listen to the operation be executed.
	 * 
	 * @param listener
	 *            the listener to be added.
	 */
	public void addOperationListener(OperationListener listener);

	/**
	 * Remove a operation from the listeners list.
	 * 
	 * @param listener
	 *            the listener to be removed.
	 */
	public void removeOperationListener(OperationListener listener);

	/**
	 * Get the model of current view. The return object is one of
	 * com.sun.star.???Document interface, such as com.sun.star.text.Text
	 * Document, com.sun.star.sheet.SpreadsheetDocument
	 * com.sun.star.presentation.PresentationDocument. We won't cast the return
	 * object to avoid introducing com.sun.star.??? plug-in dependence to the
	 * client plug-in.
	 * 
	 * @return the UNO model object
	 * 
	 * @see ContentAssist
	 */
	public Object getUNOModel();

	/**
	 * Get the opend document file path.
	 * 
	 * @return the file path or null if the view is for creation other than for
	 *         opening a document.
	 */
	public String getFilePath();

	/**
	 * Get the document type of the current view, which could be
	 * Document(Write),Spreadsheet(Calc),Presentation(Impress).<br>
	 * E.g. For a editing Spreadsheet document, it should return
	 * RichDocumentType.SPREADSHEET_TYPE.
	 * 
	 * @return the RichDocumentType instance
	 * 
	 * @see RichDocumentType
	 */
	public RichDocumentType getDocumentType();

}
