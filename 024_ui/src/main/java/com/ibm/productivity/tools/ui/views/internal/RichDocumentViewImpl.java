/*
 * Lets an editor view act as a RichDocumentView: executeOperation runs new, load and close through
 * the editor view, and runs save and save as after checking the target format. Listeners get
 * before and after callbacks that carry the wrapping view. For saves, the after callback comes
 * through the editor's action listener, which stays registered with the documentable adapter while
 * at least one operation listener is present. cachedOperation links a save started here to that
 * callback, so the listener can get the same operation object.
 */
package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.operations.CloseOperation;
import com.ibm.productivity.tools.ui.views.operations.LoadOperation;
import com.ibm.productivity.tools.ui.views.operations.NewOperation;
import com.ibm.productivity.tools.ui.views.operations.Operation;
import com.ibm.productivity.tools.ui.views.operations.OperationFactory;
import com.ibm.productivity.tools.ui.views.operations.OperationListener;
import com.ibm.productivity.tools.ui.views.operations.SaveAsOperation;
import com.ibm.productivity.tools.ui.views.operations.SaveOperation;
import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.common.EditorEvent;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorActionListener;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;
import com.ibm.productivity.tools.ui.views.DefaultRichDocumentView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.ui.IViewPart;

/**
 * Base implements for RichDocumentView and its internal interfaces.
 * 
 * @see RichDocumentView
 * 
 */
public class RichDocumentViewImpl implements RichDocumentView {
	private SEditorAbstractView symphonyView;

	private RichDocumentType documentType;

	/**
	 * Set only while executeOperation handles a save or save as, and reset in its finally block;
	 * null at any other time.
	 */
	private Operation cachedOperation=null;
	
	/**
	 * The object handed to listeners; it is this when no wrapper was given, and in that case New,
	 * Load and Close are refused.
	 */
	private RichDocumentView view;

	/**
	 * Holds no duplicates; going from zero to one entry registers editorListener, and becoming
	 * empty unregisters it.
	 */
	private List listeners = new ArrayList();

	private IDocumentable documentable=null;
	
	private IEditorActionListener editorListener;
	
	private IViewPart delegate;


	class EditorActionListener implements IEditorActionListener{

		public void handleAction(EditorEvent event) {
			Operation oper=null;
			// Only save and save as notify listeners; save to (a copy) and any other action is ignored.
			switch(event.eventType){
			case EditorEvent.SAVE_TYPE:
				// Null means no save is running through executeOperation, so a plain non-silent
				// SaveOperation is built to report the save.
				if(cachedOperation==null){
					oper=OperationFactory.createSaveOperation(false);
				}
				else{
					oper=cachedOperation;
				}
				break;
			case EditorEvent.SAVEAS_TYPE:
				if(cachedOperation==null){
					// The path comes from the new document's URI; new File(URI) accepts only a
					// file-scheme URI.
					oper=OperationFactory.createSaveAsOperation((new File(event.newDocument.getURI())).getAbsolutePath());
				}
				else{
					oper=cachedOperation;
				}
				break;			
			}
			// oper stays null for save-to and for any other event type, so no listener is called.
			if ( oper!=null ){
				fireAfterListener(oper);
			}
		}		
	}
	public RichDocumentViewImpl(SEditorAbstractView symphonyView,
			IViewPart viewPart, RichDocumentView richDocumentView) {
		// view must be chosen before any listener fires, since both fire methods pass it on.
		if (richDocumentView == null)
			view = this;
		else
			view = richDocumentView;
        this.symphonyView=symphonyView;
		delegate=viewPart;
		editorListener=new EditorActionListener();
		// Looked up once; adding and removing listeners later depends on this adapter.
		documentable=delegate.getAdapter(IDocumentable.class);
	}

	public void addOperationListener(OperationListener listener) {
		// Adding the same listener twice does nothing, and the editor listener is registered only
		// when the count goes from 0 to 1.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
			if ( listeners.size()==1){
				documentable.registerActionListener(editorListener);
			}
		}
	}

	public void executeOperation(Operation operation)
			throws UnsupportedOperationException {
		try{
			if ( operation instanceof NewOperation ){
				// These three branches cast symphonyView to DefaultRichDocumentView, so they need
				// a wrapping view.
				if ( view==this ){
					throw new UnsupportedOperationException("This view doesn't support NewOperation.");			
				}
			    fireBeforeListener(operation);
				RichDocumentType type = ((NewOperation) operation).getType();
				((DefaultRichDocumentView)symphonyView).load(type.hashCode());
				fireAfterListener(operation);
			}
			else if ( operation instanceof LoadOperation ){
				if ( view==this ){
					throw new UnsupportedOperationException("This view doesn't support LoadOperation.");			
				}
				fireBeforeListener(operation);			
							((DefaultRichDocumentView)symphonyView).loadFromFile(((LoadOperation)operation).getFileName(),((LoadOperation)operation).getAsTemplate());
				fireAfterListener(operation);
			}
			else if ( operation instanceof CloseOperation ){
				if ( view==this ){
					throw new UnsupportedOperationException("This view doesn't support CloseOperation.");			
				}
				fireBeforeListener(operation);
				((DefaultRichDocumentView)symphonyView).close(((CloseOperation)operation).isPrompt());
				fireAfterListener(operation);
			}
			else if ( operation instanceof SaveOperation ){
				// The format check runs before caching and before listeners, so a rejected save
				// throws without notifying anyone.
				this.checkSaveFormat(operation);
				cachedOperation=operation;		
				fireBeforeListener(operation);
				SEditorAbstractView sAView=this.symphonyView;
				// Only the before callback fires here; the after callback comes from the editor's
				// save event.
				sAView.save(((SaveOperation)operation).getSilentMode());
			} else if ( operation instanceof SaveAsOperation ){
				this.checkSaveFormat((SaveAsOperation)operation);
				cachedOperation=operation;		
				fireBeforeListener(operation);
				
				
				String fileName=((SaveAsOperation) operation).getFileName();
				
				if ( fileName==null )
					throw new IllegalArgumentException("Invalid file name.");
				// The view stores the file with the office filter of its extension (e.g. "report.v2.ods"
				// gives "ods"), and the file becomes the view's document. All kinds save the same way.
				Object symphonyModel = this.symphonyView.getAdapter(Document.class);
				// Nothing is saved when the view does not adapt to a Document.
				if ( symphonyModel instanceof Document ){
					this.symphonyView.saveAs(DocumentFactory.create(new File(fileName).getAbsoluteFile().toURI(), new HashMap()), null);
				}

			}
		}
		finally{
		   // Runs even when a check throws, so a failed save never leaves a stale operation
		   // behind.
		   cachedOperation=null;
		}
	}
	/**
	 * Compares the extension case-insensitively, so "XLS" gives "MS Excel 97"; any extension not
	 * listed gives "Text".
	 */
	private String getFileFormat(String ext){
		String filter="";
		if ( ext .equalsIgnoreCase("odt")){
			filter = "OpenDoc Text 1.0";
		}
		else if ( ext .equalsIgnoreCase("ott")){
			filter = "OpenDoc Text Template 1.0";       		
		}
		else if (ext .equalsIgnoreCase("doc")){
			filter = "MS Word 97";       		
		}
		else if (ext .equalsIgnoreCase("rtf")){
			filter = "Rich Text Format";       		
		}
 
		else if ( ext .equalsIgnoreCase("ods")){
			filter = "OpenDoc SpreadSheet 1.0";       		
		}
		else if ( ext .equalsIgnoreCase("ots")){
			filter = "OpenDoc SpreadSheet Template 1.0";       		
		}
		else if ( ext .equalsIgnoreCase("xls")){
			filter = "MS Excel 97";       		
		}
   
		else if ( ext .equalsIgnoreCase("odp")){
			filter = "OpenDoc Presentation 1.0";       		
		}
		else if ( ext .equalsIgnoreCase("otp")){
			filter = "OpenDoc Presentation Template 1.0";       		
		}
		else if ( ext .equalsIgnoreCase("ppt")){
			filter = "MS PowerPoint 97";       		
		}
		else if ( ext .equalsIgnoreCase("txt")){
			filter = "Text";       		
		}
		else if ( ext .equalsIgnoreCase("csv")){
			filter = "Text - txt - csv (StarCalc)";       		
		}
		else{
			filter ="Text";
		}
		return filter;
	}
	private void checkSaveFormat(Operation operation){
		if ( operation instanceof SaveAsOperation ){
			//check the extension
			String fileName=((SaveAsOperation) operation).getFileName();
			// The last dot is used, so "report.v2.ods" gives "ods"; "report" or "report." is
			// rejected.
			int index=fileName.lastIndexOf(".");
			if ( index==-1 || index==fileName.length()-1 )
				throw new IllegalArgumentException("Invalid file name.");
			String ext = fileName.substring(index+1);
			// The filter is named from the format of the document the view holds now, not from the
			// target file.
			String filter=FileTypeManager.getFilterName(delegate.getAdapter(Document.class).getFormat());
			if ( filter!=null ){
				// Documents in these native or template formats may be saved under any extension,
				// so both branches pass without a check.
				if ( filter.equals("writer8") || filter.equals("calc8") || filter.equals("impress8")){
					
				}
				else if ( filter.equals("writer8_template") || filter.equals("calc8_template") || filter.equals("impress8_template")){
		   		   
				}
				else{
					// Other formats save only to an extension of the same kind of document.
					if ( FileTypeManager.getRoughDocTypeByExtension(ext)!=((SEditorAbstractView)delegate).getFilterType() ){
						throw new UnsupportedOperationException("Unsupported file format.");
					}
				}
			}
		}
		else if ( operation instanceof SaveOperation ){
			((SEditorAbstractView)delegate).getFilterType();
			Document document=delegate.getAdapter(Document.class);	
			// A new document passes this check; a file passes when an office filter writes its format.
			if ( !document.isNew() && FileTypeManager.getFilterName(document.getFormat())==null ){
				throw new UnsupportedOperationException("Unsupported file format.");					
			}
		}
	}
	public RichDocumentType getDocumentType() {
		// Only codes 1, 2 and 3 are mapped; any other code, such as 0, gives DOCUMENT_TYPE, never
		// BLANK_TYPE or ENVELOPE_TYPE.
		int type=this.symphonyView.getFilterType();
		switch(type){
		case 1:
			this.documentType= RichDocumentType.SPREADSHEET_TYPE;
			break;
		case 2:
			this.documentType= RichDocumentType.DOCUMENT_TYPE;
			break;
		case 3:
			this.documentType= RichDocumentType.PRESENTATION_TYPE;
			break;
			default:
				this.documentType= RichDocumentType.DOCUMENT_TYPE;				
			break;
		
		}

		// The field is reset on every call, so it always reflects the view's current filter type.
		return this.documentType;
	}

	public String getFilePath() {
		Object symphonyModel = this.symphonyView.getAdapter(Document.class);
		// Stays null when the view has no document, its document is new or no file (an SEditor: URI).
		String filePath = null;
		if ( symphonyModel instanceof Document && !((Document)symphonyModel).isNew()
				&& "file".equalsIgnoreCase(((Document)symphonyModel).getURI().getScheme()) ){
			Document document = (Document)symphonyModel;
			// The file-scheme test above is what allows new File(URI) here.
			filePath = new File(document.getURI()).getAbsolutePath();
		}
		return filePath;
	}

	public Object getUNOModel(){
		return this.symphonyView.getActiveRichDocumentViewer().getODCControl().getOfficeFrame().getModel();
	}

	public void removeOperationListener(OperationListener listener) {
		listeners.remove(listener);
		// Removing a listener that was never added still unregisters the editor listener when the
		// list is empty.
		if ( listeners.size()==0 ){
			documentable.removeActionListener(editorListener);
		}
	}

	private void fireAfterListener(Operation oper) {
		// Iterating over a copy lets a listener add or remove listeners during the callback
		// without disturbing this loop.
		OperationListener[] olisteners = (OperationListener[]) listeners
				.toArray(new OperationListener[listeners.size()]);

		for (int i = 0; i < olisteners.length; i++) {
			olisteners[i].afterExecute(oper, view);
		}
	}

	private void fireBeforeListener(Operation oper) {
		// Listeners get these callbacks in the order they were added, before the editor acts.
		OperationListener[] olisteners = (OperationListener[]) listeners
				.toArray(new OperationListener[listeners.size()]);

		for (int i = 0; i < olisteners.length; i++) {
			olisteners[i].beforeExecute(oper, view);
		}
	}


}
