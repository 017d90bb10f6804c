/*
 * Keeps a map from each editor view to the RichDocumentView wrapper built for it, and keeps that
 * map in line with the views that EditorViews reports as open. The openView methods and
 * getRichView create wrappers lazily through createRichView. getViews first drops entries whose
 * views are no longer listed, then adds wrappers for new ones. Both closeView methods and
 * postViewClose find entries by the identity of the wrapper and remove them.
 */
package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.ui.views.RichDocumentType;
import com.ibm.productivity.tools.ui.views.RichDocumentView;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.ViewPart;

/**
 * Keeps one RichDocumentView wrapper per editor view. Wrappers are made on first request and
 * reused, so the same SEditorAbstractView always gives the same wrapper until its entry is removed.
 */
public class ViewFactoryImp implements ViewFactory {
	/**
	 * Holds the view most recently opened by either openView method; getRichView's parameter of
	 * the same name shadows it, so only openView and getViewPart touch this field.
	 */
	private SEditorAbstractView symphonyView;
	/**
	 * Mapping from SEditorAbstractView to RichDocumentView.
	 */
	private Map viewMapping = new HashMap();
	
	@Override
	public void closeView(RichDocumentView view) {
		// Bringing the map in line first means a wrapper whose editor view is no longer open has
		// already been dropped, so the check below fails and nothing gets closed.
		getViews();
		if( viewMapping.containsValue(view) ){
			// Copying the entries to an array lets the loop remove entries from the map without a
			// ConcurrentModificationException.
			Object[] entries = viewMapping.entrySet().toArray();
			for( int i=0; i<entries.length; i++ ){
				Map.Entry entry = (Map.Entry)entries[i];
				SEditorAbstractView sView = (SEditorAbstractView)entry.getKey();
				RichDocumentView richdocumentView = (RichDocumentView)entry.getValue();
				// Compares by reference; the loop does not break, so every key mapped to this
				// wrapper is removed and closed.
				if( richdocumentView == view ){
					viewMapping.remove(sView);
					// The entry is removed before the editor service closes the view, so a later
					// postViewClose for this wrapper finds nothing left to remove.
					SEditorPlugin.getDefault().getEditorService().close(sView, false);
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
				SEditorAbstractView sView = (SEditorAbstractView)entry.getKey();
				RichDocumentView richdocumentView = (RichDocumentView)entry.getValue();
				if( richdocumentView == view ){
					viewMapping.remove(sView);
					// The view is the editor view part itself.
					SEditorAbstractView seditor = sView;
					// The flag has to be set on the part before the close call, so the close sees
					// the caller's choice.
					seditor.setPromptSaveDialogEnabled(promptSaveDialogEnabled);
					EditorService vs = SEditorPlugin.getDefault().getEditorService();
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
		return symphonyView;
	}
	
	@Override
	public String[] getViewIds() {
		return null;
	}

	@Override
	public RichDocumentView openView(RichDocumentType type) {
		// The type's hashCode is the only value that EditorViews.createView receives.
		symphonyView = EditorViews.createView(type.hashCode());
		return getRichView(symphonyView);
	}


	@Override
	public RichDocumentView openView(String fileName, boolean asTemplate) {
		symphonyView = EditorViews.openViewFromFile(fileName, asTemplate);
		return getRichView(symphonyView);
	}
	
	@Override
	public void setActiveView(RichDocumentView view) {
		

	}

	@Override
	public void setConfigMap(String id, Map configMap) {
		
	}

	public RichDocumentView getRichView(IViewPart part){
		// A part that is not an editor view turns into null, and the overload below then returns
		// null.
		SEditorAbstractView view = part instanceof SEditorAbstractView ? (SEditorAbstractView) part : null;
		return getRichView(view);
	}
	
	public RichDocumentView getRichView(SEditorAbstractView symphonyView){
		
		if( symphonyView!=null ){
			
			if( !viewMapping.containsKey(symphonyView) ){
				createRichView(symphonyView, null);
			}
			
			return (RichDocumentView) viewMapping.get(symphonyView);
		}
		return null;
	}
	
	public RichDocumentView[] getViews(){

		// Example: the map holds views A and B, and EditorViews lists B and C; A is removed, a
		// wrapper is created for C, and the result holds the wrappers for B and C in HashMap
		// order.
		SEditorAbstractView[] symphonyViews = EditorViews.getViews();
		RichDocumentViewImpl[] impls = new RichDocumentViewImpl[symphonyViews.length];
		Object[] keys = viewMapping.keySet().toArray();
		for( int i=0; i<keys.length; i++ ){
			SEditorAbstractView symphonyView = (SEditorAbstractView)keys[i];
			if( !findFromList(symphonyViews, symphonyView) ){
				viewMapping.remove(symphonyView);
			}
		}
		
		for( int i=0; i<symphonyViews.length; i++ ){
			if( !viewMapping.containsKey(symphonyViews[i]) ){
				createRichView(symphonyViews[i], null);
			}
		}
		
		return 
			(RichDocumentView[]) viewMapping.values().toArray(new RichDocumentView[viewMapping.size()]);
		
	}
	
	private boolean findFromList(SEditorAbstractView[] symphonyViews, SEditorAbstractView symphonyView){
		for (int i = 0; i < symphonyViews.length; i++) {
			// Matches by reference, while the map looks up keys with equals and hashCode.
			if( symphonyView==symphonyViews[i] ){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public RichDocumentView createRichView(SEditorAbstractView symphonyView, RichDocumentView richDocumentView) {
		RichDocumentView view = new RichDocumentViewImpl(symphonyView, symphonyView, richDocumentView);
		// put replaces any wrapper already mapped to this view, so an earlier wrapper for it is no
		// longer returned.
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
		if( viewMapping.containsValue(view) ){
			Object[] entries = viewMapping.entrySet().toArray();
			for( int i=0; i<entries.length; i++ ){
				Map.Entry entry = (Map.Entry)entries[i];
				SEditorAbstractView sView = (SEditorAbstractView)entry.getKey();
				RichDocumentView richdocumentView = (RichDocumentView)entry.getValue();
				if( richdocumentView == view ){
					viewMapping.remove(sView);
				}
			}
		}
	}


	
}
