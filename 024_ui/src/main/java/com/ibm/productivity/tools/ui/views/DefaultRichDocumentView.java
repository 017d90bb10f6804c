package com.ibm.productivity.tools.ui.views;

import com.ibm.productivity.tools.ui.views.internal.RichDocumentViewImpl;
import com.ibm.productivity.tools.ui.views.operations.Operation;
import com.ibm.productivity.tools.ui.views.operations.OperationListener;
import com.ibm.symphony.javaapi.ui.views.DefaultSymphonyView;

/**
 * The default implementation of RichDocumentView
 * 
 *@see RichDocumentView
 * @see DefaultSymphonyView
 */
public class DefaultRichDocumentView extends DefaultSymphonyView implements
		RichDocumentView {

	public final static String VIEW_ID = "com.ibm.productivity.tools.ui.views.DefaultRichDocumentView";
	/**
	 * This view is passed three times: as the SymphonyView, the IViewPart and the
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
		return super.getSymphonyViewer().getUnoModel();
	}

	public RichDocumentType getDocumentType() {
		return this.richDoc.getDocumentType();
	}

	public String getFilePath() {
		return this.richDoc.getFilePath();
	}
}
