/*
 * Turns editor lifecycle callbacks into RichDocumentViewEvents that carry a fixed numeric code and
 * the view's wrapper. Each event goes to every listener loaded by ViewListeners. The wrapper comes
 * from the factory's getRichView, which creates it if it is missing. After a view closes, the
 * listeners are notified first and the factory then drops the view's mapping.
 */
package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.RichDocumentViewEvent;
import com.ibm.productivity.tools.ui.views.RichDocumentViewListener;
import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.service.IExtendEditor2;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import org.eclipse.ui.IViewPart;

public class WrapperExtend implements IExtendEditor2 {


	/**
	 * Returns null when the part is null or not an editor view. Otherwise it returns the mapped
	 * wrapper, creating it if needed.
	 */
	private RichDocumentView getRichDocumentView(IViewPart part){
		
		// Requires the manager's factory to be a ViewFactoryImp; any other type throws
		// ClassCastException here.
		ViewFactoryImp factory = (ViewFactoryImp)RichDocumentViewManager.getInstance().getViewFactory();
		SEditorAbstractView symphonyView = part instanceof SEditorAbstractView ? (SEditorAbstractView) part : null;
		if( part!=null ){
			if(symphonyView!=null){
				return factory.getRichView(symphonyView);
			}else
				return null;
		}
		return null;
	}
	
	@Override
	public void postViewClose(IViewPart viewPart) {
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 7 );
		// Listeners run before the mapping is removed, so they get the same wrapper that the
		// removal below looks up.
		fireViewListeners(event);

		// Remove the view record from the factory's mapping
		ViewFactoryImp factory = (ViewFactoryImp)RichDocumentViewManager.getInstance().getViewFactory();
		// Because the entry still exists, this lookup returns the wrapper the event carried; if
		// removal came first, getRichView would create a new wrapper here.
		factory.postViewClose(getRichDocumentView(viewPart));
	}

	/**
	 * Fire the event to the listeners.
	 * @param event
	 */
	private void fireViewListeners(RichDocumentViewEvent event ){
		RichDocumentViewListener[] listeners = ViewListeners.INSTANCE.getViewListeners();
		// Listeners are called one by one on the caller's thread; an exception from one stops the
		// rest.
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].handleEvent(event);
		}

	}
	
	@Override
	public void postViewOpen(IViewPart viewPart) {
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 5 );
		fireViewListeners(event);
	}

	@Override
	public void preViewClose(IViewPart viewPart) {
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 6 );
		fireViewListeners(event);
	}

	/**
	 * This one does nothing. The document callbacks without a Document pass the part's document
	 * to the overloads that take one, which fire the events.
	 */
	@Override
	public void preViewOpen(IViewPart viewPart) {
	}

	@Override
	public void postDocumentClose(IViewPart viewPart) {
		// Unlike the view callbacks, this calls getAdapter directly on viewPart, so a null part
		// throws here.
		postDocumentClose(viewPart, viewPart.getAdapter(Document.class));
	}

	@Override
	public void postDocumentOpen(IViewPart viewPart) {
		postDocumentOpen(viewPart, viewPart.getAdapter(Document.class));
	}

	@Override
	public void preDocumentClose(IViewPart viewPart) {
		preDocumentClose(viewPart, viewPart.getAdapter(Document.class));
	}

	@Override
	public void preDocumentOpen(IViewPart viewPart) {
		preDocumentOpen(viewPart, viewPart.getAdapter(Document.class));
	}

	public void postDocumentClose(IViewPart viewPart, Document document) {
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 4 );
		fireViewListeners(event);
	}

	public void postDocumentOpen(IViewPart viewPart, Document document) {
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 2 );
		fireViewListeners(event);
	}

	public void preDocumentClose(IViewPart viewPart, Document document) {
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 3 );
		fireViewListeners(event);
	}

	public void preDocumentOpen(IViewPart viewPart, Document document) {
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 1 );
		fireViewListeners(event);
	}

	public void preViewOpen() {
	}

	
}
