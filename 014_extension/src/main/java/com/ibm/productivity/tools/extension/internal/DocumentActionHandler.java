package com.ibm.productivity.tools.extension.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.common.EditorEvent;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorActionListener;
import com.ibm.productivity.tools.extension.api.IFileAction;
import com.ibm.productivity.tools.extension.send.actions.SendAction;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import java.io.File;
import java.util.Collections;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IViewPart;

/**
 * Saves the document of a view, either in place or to a temp file, and passes the saved file's
 * path to the file action once the editor reports the save.
 */
public class DocumentActionHandler{

	  /**
	   * Counter shared by all handlers for temp file names. It only grows, so each call starts
	   * after the names already handed out.
	   */
	  static int n=0;
	  private IViewPart _view = null;
	  private Document _document = null;
	  /**
	   * The name of the system property that holds the temp directory, not a path.
	   */
	  private String _tempdir = "java.io.tmpdir";
      /**
       * Set just before saveTo, because the listener reads it when the save event fires.
       */
      private String _temp = null;
	  private IFileAction action=null;


	/**
	 * Construct Document Actions handler using active document editor.
	 * Stores reference to active document, view and the file action.
	 * 
	 * @param view active document editor
	 */
	public DocumentActionHandler(IViewPart view, IFileAction action) {
		_document = view.getAdapter(Document.class);
		_view = view;
	    this.action = action;
	}

    /**
     * Returns active document
     * @return active document
     */
	public Document getDocument() {
		return _document;
	}

	/**
	 * Returns active document view reference
	 * @return active view
	 */
	public IViewPart getView() {
		return _view;
	}
	
	public IFileAction getFileAction() {
		return action;
	}
	
	/**
	 * Returns full absolute path of the temporary file to be used for saving unmodified or not explicitly saved document.
	 * 
	 * @param dir - name of the system property holding the temp directory, if specified
	 * @return full absolute path of the temporary file
	 */
	private String getTempFilePath(String dir) {
		String t = null;
		String testName = null;

		if( dir != null ){
			t = System.getProperty(dir);
		}
		// Falls back to the workspace instance location when the property is unset.
		if (t == null){
			File ws = new File(Platform.getInstanceLocation().getURL().getPath());
			t = new String(ws.getAbsolutePath());
		}

		//get extension
		String ext = _document.getFormat();

		final String separ = System.getProperty("file.separator");
		// Appends the separator only when it is missing. For example, t "/tmp", n 3 and format
		// "txt" give "/tmp/Util3.txt".
		if( separ != null && !t.endsWith(separ)) {
            t += System.getProperty("file.separator");
		}

						
		// Takes the first name that does not exist or is writable, and skips existing read-only
		// files. n advances either way, so the next call starts past the chosen name.
		do {
			testName = t + "Util" + n + "." + ext;
			final File f = new File(testName);
			if( !f.exists() || f.canWrite() ){
	           n++;
	           break;
			}
	        n++;				
		} while (true);
		return testName;
	}
	
    /**
	 * Save current document and send to extension
     * @param save - true to save the document itself, false to save it to a temp file 
     * @return true if saved
     */
	public boolean saveAndSend( boolean save) {
		boolean result = false;
		IDocumentable documentable = _view.getAdapter(IDocumentable.class);

		if( save ){
             // This listener sends the saved document's own path when the editor reports the save.
             ViewActionListener handler = this.new ViewActionListener();
             // Without an IDocumentable adapter nothing is saved and false is returned.
             if (documentable != null) {
                 documentable.registerActionListener(handler);
                 // A new document has no file yet, so it has to go through save as.
                 if (_document.isNew()) {
                     result = ((SEditorAbstractView)_view).saveAs(null, null);
                 } else {
                     result = ((SEditorAbstractView)_view).save();
                 }
                 // Removed afterwards so that later saves by the user do not trigger a send.
                 documentable.removeActionListener(handler);    
             }
		}
		else {
            boolean _totemp = true;
            ViewActionListener handler = this.new ViewActionListener(_totemp);
    		if (documentable != null) {
    			documentable.registerActionListener(handler);
                // Must be computed before saveTo, since the listener reads _temp during the save.
                _temp = getTempFilePath(_tempdir);		
    			result = documentable.saveTo(DocumentFactory.create(new File(_temp).toURI(), Collections.EMPTY_MAP), true);
    			documentable.removeActionListener(handler);
    		}
        }
		return result;
	}	
		
	/**
	 * Listens for editor events while a save runs and forwards the file path to the action.
	 */
	class ViewActionListener implements IEditorActionListener {

		String path = null;
		boolean _saveToTemp = false;
		
		 
		public ViewActionListener( boolean saveToTemp){
			_saveToTemp = saveToTemp;
		}
		
		public ViewActionListener(){
			_saveToTemp = false;
		}
		
		public void handleAction(EditorEvent event) {
			switch (event.eventType) {
				// Event types 0 to 2 trigger a send, and all others are ignored.
				case 0:	
				case 1:
		    	case 2:
		    		// For temp saves the event's document is not used. The path chosen by
		    		// saveAndSend is sent instead.
		    		if( _saveToTemp ){
		    			path = _temp;
		    		}
		    		else {
                        path = new File(event.newDocument.getURI()).getAbsolutePath();
		    		}
		    		try{
		    			action.sendFileAction(path);
		    		} catch( Exception e){
		    			e.printStackTrace();
		    		}
				    break;
				default:
					break;
			}
	    }
	}



	private SendAction sendAction =null;
	public SendAction getSendAction() {
		return sendAction;
	}

	public void setSendAction(SendAction sendAction) {
		this.sendAction = sendAction;
	}


	};
