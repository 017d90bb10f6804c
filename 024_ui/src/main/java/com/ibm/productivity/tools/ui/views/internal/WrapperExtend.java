package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.ui.views.RichDocumentViewEvent;
import com.ibm.productivity.tools.ui.views.RichDocumentViewListener;
import com.ibm.symphony.javaapi.ui.views.SymphonyView;
import com.ibm.symphony.javaapi.ui.views.internal.SymphonyViewManager;
import com.ibm.symphony.ui.common.Document;
import com.ibm.symphony.ui.common.IViewLifeCycle2;

import org.eclipse.ui.IViewPart;

/**
 * Turns view lifecycle callbacks into RichDocumentViewEvents. Codes 1–4 are pre/post document open
 * and close, and 5–7 are post view open, pre view close and post view close.
 */
public class WrapperExtend implements IViewLifeCycle2 {


	/**
	 * Returns null when the part is null or has no SymphonyView. Otherwise it returns the mapped
	 * wrapper, creating it if needed.
	 */
	private RichDocumentView getRichDocumentView(IViewPart part){
		
		ViewFactoryImp factory = (ViewFactoryImp)RichDocumentViewManager.getInstance().getViewFactory();
		SymphonyView symphonyView = SymphonyViewManager.getInstance().getSymphonyView(part);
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
		// Listeners are told first, while the part is still mapped and not yet released, so the
		// event carries its wrapper.
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 7 );
		fireViewListeners(event);

		// Remove the view record from the factory's mapping
		ViewFactoryImp factory = (ViewFactoryImp)RichDocumentViewManager.getInstance().getViewFactory();
		// Looks up the same cached wrapper again, since the entry is still present at this point.
		factory.postViewClose(getRichDocumentView(viewPart));
		
		// Let SymphonyViewManager release this view when the view is closed
		SymphonyViewManager.getInstance().releaseView(viewPart);
	}

	/**
	 * Fire the event to the listeners.
	 * @param event
	 */
	private void fireViewListeners(RichDocumentViewEvent event ){
		RichDocumentViewListener[] listeners = ViewListeners.INSTANCE.getViewListeners();
		for (int i = 0; i < listeners.length; i++) {
			// Listeners run one after another on the caller's thread, in the order
			// getViewListeners returns them.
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
	 * Only the document callbacks that take a Document fire events. This one and the overloads
	 * without a Document do nothing.
	 */
	@Override
	public void preViewOpen(IViewPart viewPart) {
	}

	@Override
	public void postDocumentClose(IViewPart viewPart) {

	}

	@Override
	public void postDocumentOpen(IViewPart viewPart) {

	}

	@Override
	public void preDocumentClose(IViewPart viewPart) {

	}

	@Override
	public void preDocumentOpen(IViewPart viewPart) {

	}

	@Override
	public void postDocumentClose(IViewPart viewPart, Document document) {
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 4 );
		fireViewListeners(event);
	}

	@Override
	public void postDocumentOpen(IViewPart viewPart, Document document) {
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 2 );
		fireViewListeners(event);
	}

	@Override
	public void preDocumentClose(IViewPart viewPart, Document document) {
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 3 );
		fireViewListeners(event);
	}

	@Override
	public void preDocumentOpen(IViewPart viewPart, Document document) {
		RichDocumentViewEvent event = 
			new RichDocumentViewEvent(getRichDocumentView(viewPart), 1 );
		fireViewListeners(event);
	}

	@Override
	public void preViewOpen() {
	}

	
}
