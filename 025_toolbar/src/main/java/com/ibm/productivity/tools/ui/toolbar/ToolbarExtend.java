package com.ibm.productivity.tools.ui.toolbar;

import com.ibm.productivity.tools.service.IExtendEditor2;

import org.eclipse.ui.IViewPart;

/**
 * Only document opening is used, to attach the control sets manager. All other callbacks are
 * empty.
 */
public class ToolbarExtend implements IExtendEditor2 {
    
    public ToolbarExtend() {}
        
    public void preViewOpen(IViewPart part) {}
    
    public void postViewOpen(IViewPart part) {}
    
    public void preViewClose(IViewPart part) {}
 
    public void postViewClose(IViewPart part) {}
 
    public void preDocumentOpen(IViewPart part) {
    	// After the listener is added, partActivated is called directly so toolbars are set up for
    	// this part at once, when it is the active part (a document restored from the last session
    	// may load behind the one named at the start); another part's toolbars come with its activation.
    	part.getViewSite().getPage().addPartListener(SODCControlSetsManager.getInstance());
    	if (part.getViewSite().getPage().getActivePart() == part)
    		SODCControlSetsManager.getInstance().partActivated(part.getViewSite().getPage().getReference(
				part));
    }

    public void postDocumentOpen(IViewPart part) {}

    public void preDocumentClose(IViewPart part) {}
    
    public void postDocumentClose(IViewPart part) {}
    
}
