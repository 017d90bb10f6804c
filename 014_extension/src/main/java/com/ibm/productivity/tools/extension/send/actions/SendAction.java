package com.ibm.productivity.tools.extension.send.actions;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.extension.api.IFileAction;
import com.ibm.productivity.tools.extension.internal.DocumentActionDialog;
import com.ibm.productivity.tools.extension.internal.DocumentActionHandler;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Sends the active view's document through the given file action, saving it first when needed.
 */
public class SendAction extends Action{

	private IWorkbenchWindow window;
	private DocumentActionHandler handler;
	private IViewPart seview;
	private IFileAction fileAction;
	
	public SendAction(IFileAction fileAction ) {
		this.fileAction = fileAction;
	}


	/*
	    If the document is neither dirty nor new, its physical file is sent.
	    Otherwise the user is asked: "yes" saves the document itself and sends it,
	    "no" saves the content to a temp file and sends that.
	 */
	public void run() {
		// The window is read again on each run, so the one passed to init is replaced here.
		this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		this.initializeView();
		if( seview == null )
			return;
		
		handler = new DocumentActionHandler (seview, this.fileAction);
		Document document =  (Document)seview.getAdapter(Document.class);
		// Only a view that is an ISaveablePart can be sent.
		if( !(seview instanceof ISaveablePart) )
			return;
		boolean savedContent = ((ISaveablePart)seview).isDirty();
		
		// A clean document that already has a file is sent from that file without asking.
		if( !savedContent   && !document.isNew() ){ 
			try {
			    //we should handle this return value here
				handler.getFileAction().sendFileAction(new File(document.getURI()).getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			DocumentActionDialog dialog = new DocumentActionDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			// The index follows the dialog labels, 0 for yes and 1 for no. Cancel or any other
			// result sends nothing.
			int i = dialog.open();
			if(i == 0){  //if dialog is yes
				//we should handle this return value here
				handler.saveAndSend (true);
			}
			else if ( i== 1){ //if dialog is no
				//we should handle this return value here
				handler.saveAndSend (false);
			}
		}	
		
	}


    public void selectionChanged(IAction action, ISelection selection) {
        //do nothing land
    }

	
	public void dispose() {
		window = null;
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
		
	}
	
	 protected IViewPart initializeView(){
		IWorkbenchPage page = null;
		IWorkbenchPart activePart = null;
		IViewPart seview = null;

		if(window != null){
			page = window.getActivePage();
		}

		if(page != null){
			activePart = page.getActivePart();
		}

		if (activePart!=null && (activePart instanceof IViewPart)){
			seview = (IViewPart)activePart;
			// Set only when a view is found, so otherwise the previously found view stays in
			// place.
			this.seview = seview;
		}
		return seview;
	}

}
