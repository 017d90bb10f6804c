package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.symphony.javaapi.ui.SymphonyUI;
import com.ibm.symphony.javaapi.ui.views.SymphonyView;
import com.ibm.symphony.javaapi.ui.views.internal.SymphonyViewImpl;
import com.ibm.symphony.javaapi.ui.views.internal.SymphonyViewManager;
import com.ibm.symphony.ui.SEditorPlugin;
import com.ibm.symphony.ui.service.ViewService;
import com.ibm.symphony.ui.views.SEditorAbstractView;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.ViewPart;

/**
 * Keeps one RichDocumentView wrapper per SymphonyView. Wrappers are made on first request and
 * reused, so the same SymphonyView always gives the same wrapper until its entry is removed.
 */
public class ViewFactoryImp implements ViewFactory {
	private SymphonyView symphonyView;
	/**
	 * Mapping from SymphonyView to RichDocumentView.
	 */
	private Map viewMapping = new HashMap();
	
	@Override
	public void closeView(RichDocumentView view) {
		// Syncs the mapping with the views open now, so entries for views that have already closed
		// are dropped before the search.
		getViews();
		if( viewMapping.containsValue(view) ){
			// Loops over a copied array because entries are removed inside the loop. Removing
			// while iterating entrySet directly would throw ConcurrentModificationException.
			Object[] entries = viewMapping.entrySet().toArray();
			for( int i=0; i<entries.length; i++ ){
				Map.Entry entry = (Map.Entry)entries[i];
				SymphonyView sView = (SymphonyView)entry.getKey();
				RichDocumentView richdocumentView = (RichDocumentView)entry.getValue();
				// Matches by identity, and every entry that maps to this wrapper is removed and
				// closed.
				if( richdocumentView == view ){
					viewMapping.remove(sView);
					sView.close(false);
				}
			}
		}
	}

	@Override
	public void closeView(RichDocumentView view, boolean promptSaveDialogEnabled) {
		
		getViews();
		if( viewMapping.containsValue(view) ){
			Object[] entries = viewMapping.entrySet().toArray();
			for( int i=0; i<entries.length; i++ ){
				Map.Entry entry = (Map.Entry)entries[i];
				SymphonyView sView = (SymphonyView)entry.getKey();
				RichDocumentView richdocumentView = (RichDocumentView)entry.getValue();
				if( richdocumentView == view ){
					viewMapping.remove(sView);
					// Assumes the view is a SymphonyViewImpl whose part adapts to
					// SEditorAbstractView.
					SEditorAbstractView seditor = (SEditorAbstractView) ((SymphonyViewImpl)sView).getViewPart().getAdapter(SEditorAbstractView.class);
					// The flag is set before close so that the ViewService close sees it.
					seditor.setPromptSaveDialogEnabled(promptSaveDialogEnabled);
					ViewService vs = SEditorPlugin.getDefault().getViewService();
					vs.close(seditor);
				}
			}
		}
	
	}

	@Override
	public IViewPart createDelegate(ViewPart part) {
		return null;
	}

	@Override
	public RichDocumentView getActiveView() {
		return null;
	}

	@Override
	public Map getConfigMap(String id) {
		return null;
	}

	@Override
	public IViewPart getView(String id) {
		return null;
	}

	private IViewPart getViewPart(){
		SymphonyViewImpl viewImpl = (SymphonyViewImpl) symphonyView;
		return viewImpl.getViewPart();
	}
	
	@Override
	public String[] getViewIds() {
		return null;
	}

	@Override
	public RichDocumentView openView(RichDocumentType type) {
		// The new view is kept in symphonyView, which getViewPart reads.
		symphonyView = SymphonyUI.createView(type.hashCode());
		return getRichView(symphonyView);
	}


	@Override
	public RichDocumentView openView(String fileName, boolean asTemplate) {
		symphonyView = SymphonyUI.openViewFromFile(fileName, asTemplate);
		return getRichView(symphonyView);
	}
	
	@Override
	public void setActiveView(RichDocumentView view) {
		

	}

	@Override
	public void setConfigMap(String id, Map configMap) {
		
	}

	public RichDocumentView getRichView(IViewPart part){
		SymphonyView view = SymphonyViewManager.getInstance().getSymphonyView(part);
		return getRichView(view);
	}
	
	/**
	 * A null view gives null. Otherwise the cached wrapper is returned, and one is created first
	 * if none exists.
	 */
	public RichDocumentView getRichView(SymphonyView symphonyView){
		
		if( symphonyView!=null ){
			
			if( !viewMapping.containsKey(symphonyView) ){
				createRichView(symphonyView, null);
			}
			
			return (RichDocumentView) viewMapping.get(symphonyView);
		}
		return null;
	}
	
	public RichDocumentView[] getViews(){

		SymphonyView[] symphonyViews = SymphonyUI.getViews();
		RichDocumentViewImpl[] impls = new RichDocumentViewImpl[symphonyViews.length];
		// Keys are copied to an array so entries can be removed during the loop.
		Object[] keys = viewMapping.keySet().toArray();
		for( int i=0; i<keys.length; i++ ){
			SymphonyView symphonyView = (SymphonyView)keys[i];
			if( !findFromList(symphonyViews, symphonyView) ){
				viewMapping.remove(symphonyView);
			}
		}
		
		// Every open view gets a wrapper. The result follows HashMap order, not the order of the
		// open views.
		for( int i=0; i<symphonyViews.length; i++ ){
			if( !viewMapping.containsKey(symphonyViews[i]) ){
				createRichView(symphonyViews[i], null);
			}
		}
		
		return 
			(RichDocumentView[]) viewMapping.values().toArray(new RichDocumentView[viewMapping.size()]);
		
	}
	
	/**
	 * Compares by identity, not equals.
	 */
	private boolean findFromList(SymphonyView[] symphonyViews, SymphonyView symphonyView){
		for (int i = 0; i < symphonyViews.length; i++) {
			if( symphonyView==symphonyViews[i] ){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public RichDocumentView createRichView(SymphonyView symphonyView, RichDocumentView richDocumentView) {
		SymphonyViewImpl viewImpl = (SymphonyViewImpl) symphonyView;
		RichDocumentView view = new RichDocumentViewImpl(symphonyView, viewImpl.getViewPart(), richDocumentView);
		// An existing wrapper for the same view is replaced.
		viewMapping.put(symphonyView, view);
		return view;
	}

	@Override
	public RichDocumentView createRichView(IViewPart part,
			RichDocumentView view) {
		return null;
	}

	/**
	 * Called from WrapperExtend#postViewClose. It removes the view
	 * from the mapping when the view is closed.
	 */
	@Override
	public void postViewClose(RichDocumentView view) {
		// Only drops the mapping. Unlike closeView, it does not close anything.
		if( viewMapping.containsValue(view) ){
			Object[] entries = viewMapping.entrySet().toArray();
			for( int i=0; i<entries.length; i++ ){
				Map.Entry entry = (Map.Entry)entries[i];
				SymphonyView sView = (SymphonyView)entry.getKey();
				RichDocumentView richdocumentView = (RichDocumentView)entry.getValue();
				if( richdocumentView == view ){
					viewMapping.remove(sView);
				}
			}
		}
	}


	
}
