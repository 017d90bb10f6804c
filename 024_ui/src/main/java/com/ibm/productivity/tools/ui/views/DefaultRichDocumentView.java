package com.ibm.productivity.tools.ui.views;

import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.core.viewer.AbstractRichDocumentViewer;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;
import com.ibm.productivity.tools.ui.views.internal.EditorViews;
import com.ibm.productivity.tools.ui.views.internal.RichDocumentViewImpl;
import com.ibm.productivity.tools.ui.views.operations.Operation;
import com.ibm.productivity.tools.ui.views.operations.OperationListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/**
 * The default implementation of RichDocumentView
 * 
 *@see RichDocumentView
 * @see SEditorAbstractView
 */
public class DefaultRichDocumentView extends SEditorAbstractView implements
		RichDocumentView {

	public final static String VIEW_ID = "com.ibm.productivity.tools.ui.views.DefaultRichDocumentView";
	/**
	 * This view is passed three times: as the editor view, the IViewPart and the
	 * RichDocumentView. Because the third argument is not null, the impl accepts New, Load and
	 * Close operations, and listeners receive this wrapper as the view.
	 */
	private RichDocumentView richDoc = new RichDocumentViewImpl(this, this,
			this);

	public DefaultRichDocumentView() {
		super();

	}

	public void addOperationListener(OperationListener listener) {
		this.richDoc.addOperationListener(listener);
	}

	public void removeOperationListener(OperationListener listener) {
		this.richDoc.removeOperationListener(listener);
	}

	public void executeOperation(Operation operation)
			throws UnsupportedOperationException {
		this.richDoc.executeOperation(operation);
	}

	public Object getUNOModel() {
		// This reads the viewer directly instead of going through richDoc.
		return super.getActiveRichDocumentViewer().getODCControl().getOfficeFrame().getModel();
	}

	/**
	 * The viewer shows a document of any kind; its filter type is the kind of the loaded document.
	 */
	protected IRichDocumentViewer createSODCDocumentViewer(Composite parent) {
		return new AbstractRichDocumentViewer(parent, this) {
			public int getFilterType() {
				return getODCControl().getOfficeFrame().getDocumentType();
			}

			public void setBrowseView(boolean browseView) {
			}
		};
	}

	/**
	 * Loads a new document of the type code (1 spreadsheet, 2 document, 3 presentation).
	 */
	public boolean load(int type) {
		return load(EditorViews.newDocument(type));
	}

	public boolean loadFromFile(String fileName, boolean asTemplate) {
		Map properties = new HashMap();
		properties.put(EditorService.PROPERTY_NEWFROMTEMPLATE, String.valueOf(asTemplate));
		return load(DocumentFactory.create(new File(fileName).getAbsoluteFile().toURI(), properties));
	}

	/**
	 * Closes the view; with prompt, a changed document is offered for saving first.
	 */
	public void close(boolean prompt) {
		setPromptSaveDialogEnabled(prompt);
		getSite().getPage().hideView(this);
	}

	public RichDocumentType getDocumentType() {
		return this.richDoc.getDocumentType();
	}

	public String getFilePath() {
		return this.richDoc.getFilePath();
	}
}
