/*
 * Creates and opens documents in embedded editors, each bound to a perspective tab, and tracks
 * which view part belongs to which perspective id. create chooses a descriptor by the "type"
 * property, while open tries each descriptor in turn; both build a SwitcherOpenHelper and pass it
 * to doOpen. doOpen runs one open at a time: on the thread named "main" helpers wait in viewQueue
 * and openNext runs them in order, and other threads poll until currentView is null and then run a
 * LoadJob on the UI thread. Each part that opens is stored in editors, which close, activate,
 * getPerspectiveIdByView and getEditors search by identity.
 */
package com.ibm.productivity.tools.service.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.common.EditorProvider;
import com.ibm.productivity.tools.common.EditorView;
import com.ibm.productivity.tools.common.EditorViewAdvisor;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;
import com.ibm.productivity.tools.internal.EditorViewConfigurer;
import com.ibm.productivity.tools.internal.SwitcherOpenHelper;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;
import com.ibm.productivity.tools.service.util.Message;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class SwitcherSEditor implements EditorService {

	/**
	 * Lets a worker thread run openDocument on the UI thread; the result is left in part for
	 * doOpen to read after join returns.
	 */
	private class LoadJob extends UIJob {

		private SwitcherOpenHelper view;
		private IViewPart part;
		
		public LoadJob(String name, SwitcherOpenHelper view) {
			super(name);
			this.view = view;
		}

		public IStatus runInUIThread(IProgressMonitor monitor) {
			try {
				part = openDocument(view);
			}finally {
				// Worker-thread helpers are never added to viewQueue, so a non-empty queue means
				// main-thread helpers are waiting; otherwise currentView is cleared so other
				// sleeping worker threads can go ahead.
				if(viewQueue.size() > 0){
					openNext(view);
				}else{
					currentView = null;
				}
			}
			return Status.OK_STATUS;
		}
	}

	private static final String CLAZZ = SwitcherSEditor.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.service"); //$NON-NLS-1$

	/**
	 * Helpers waiting to open on the main thread; the head is the one being opened, and openNext
	 * removes it when it finishes.
	 */
	private List viewQueue = new ArrayList();
	
	/**
	 * Perspective id to view part, filled by addEditor once a part opens; disposed parts are
	 * pruned by reorganizeEditors.
	 */
	private Map editors = new HashMap();
	
	/**
	 * Type to descriptor, filled lazily by getEditorDesc; a type with no descriptor is not cached
	 * and is searched again each time.
	 */
	private Map editorDescCache = new HashMap(3);
	
	/**
	 * Helper whose open is in progress; while it is non-null, worker threads wait in doOpen and
	 * main-thread calls are queued.
	 */
	private transient SwitcherOpenHelper currentView = null;
	
	public SwitcherSEditor() {
		super();
	}

	public IEmbeddedEditorDescriptor[] getEmbeddedEditor() {
		final String method = "getEmbeddedEditor";//$NON-NLS-1$
		logger.entering(CLAZZ, method);
		
		List editors = EmbeddedEditors.INSTANCE.getEmbeddedEditors();
		
		logger.exiting(CLAZZ, method);
		
		return (IEmbeddedEditorDescriptor[])editors.toArray(new IEmbeddedEditorDescriptor[editors.size()]);
	}

	
	public IViewPart create(IWorkbenchWindow win, Map properties) {
		final String method = "create";//$NON-NLS-1$
		logger.entering(CLAZZ, method);
		
		// All caller properties are copied, then the optional keys are overwritten with their
		// parsed values, so an invalid "windowmode" reaches the helper as "0".
		Map prop = parseRequiredProperties(properties, new String[] { "type"}); //$NON-NLS-1$
		prop.putAll(parseProperties(properties, new String[] { "windowmode", "newFromTemplate","newEnvelope" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		IEmbeddedEditorDescriptor desc = getEditorDesc((String) prop.get("type")); //$NON-NLS-1$
		IViewPart part = null;
		if (desc != null) {
			EditorProvider provider = desc.getEditorProvider();
			// The document is created with no URI, since create makes a new document rather than
			// opening an existing one.
			Document doc = provider.createDocument(null, prop);
			IEditorViewAdvisorFactory factory = desc.getViewAdvisorFactory();
			SwitcherOpenHelper view = new SwitcherOpenHelper(provider, doc, factory, win, prop);
			part = doOpen(view);
			
			logger.exiting(CLAZZ, method);
			
			return part;
		}
		else {
			throw new IllegalArgumentException(Message.ERROR_UNSUPPORTEDTYPE);
		}
	}

	/**
	 * A "document" property takes precedence over "uri"; null is returned when no descriptor
	 * accepts the document or when the open was queued behind another one.
	 */
	public IViewPart open(IWorkbenchWindow win, Map properties) {
		final String method = "open";//$NON-NLS-1$
		logger.entering(CLAZZ, method);
		
		IViewPart part = null;
		Document doc = null;
		
		Map prop = null;
		if (properties.containsKey("document")) {//$NON-NLS-1$
			 prop = parseRequiredProperties(properties, new String[] { "document" }); //$NON-NLS-1$
			 prop.putAll(parseProperties(properties, new String[] { "windowmode", "newFromTemplate" })); //$NON-NLS-1$ //$NON-NLS-2$
			 doc = (Document) prop.get("document"); //$NON-NLS-1$
		}
		else {
			 prop = parseRequiredProperties(properties, new String[] { "uri" }); //$NON-NLS-1$
			 prop.putAll(parseProperties(properties, new String[] { "windowmode", "newFromTemplate" })); //$NON-NLS-1$ //$NON-NLS-2$
			 // The value may be any object; its string form must parse as a URI or URI.create
			 // throws IllegalArgumentException.
			 URI docURI = URI.create(prop.get("uri").toString()); //$NON-NLS-1$
			 doc = DocumentFactory.create(docURI, prop);
		}
		
		IEmbeddedEditorDescriptor[] descriptors = getEmbeddedEditor();
		for (int i = 0; i < descriptors.length; i++) {
			EditorProvider provider = descriptors[i].getEditorProvider();
			
			try {
				// determine which editor should open this document;
				// a document of unknown type (0) is opened by the first editor
				if (doc.getType() == 0 || provider.checkSupported(doc.getURI())) {
					IEditorViewAdvisorFactory factory = descriptors[i].getViewAdvisorFactory();
					SwitcherOpenHelper view = new SwitcherOpenHelper(provider, doc, factory, win, prop);
					
					URI docUri = doc.getURI();
					if(null != docUri){
						// Before the new tab opens, any still-open restored tab recorded for the
						// same URI is closed.
						replaceSodcRestoreTab(docUri);
					}
					part = doOpen(view);
					break;
				}
			}catch(IOException ignored) {}
		}
		
		logger.exiting(CLAZZ, method);
		
		return part;
	}

	
	/**
	 * The lookup returns an empty string when no restored tab has this URI; the perspective is
	 * closed only if it is open in some window and the switcher is a TabbedPerspectiveSwitcher
	 * that still finds it.
	 */
	private void replaceSodcRestoreTab(URI uri){
		if(null == uri)
			return ;
		
		String perspectiveId = SaveSodcPerspectiveDatas.getRestoredSodcPerspectiveIdByUri(uri);
		if(null == perspectiveId || perspectiveId.equals("")){//$NON-NLS-1$
			return;
		}
		SwitcherService swService = Activator.getDefault().getSwitcherService();
		
		IWorkbenchWindow persWin = getPerspectiveWindow(perspectiveId);
		if((null != persWin) &&
		   (swService instanceof TabbedPerspectiveSwitcher) &&
		   (null != ((TabbedPerspectiveSwitcher)swService).find(perspectiveId))){
			((TabbedPerspectiveSwitcher)swService).closePerspective(persWin.getActivePage(), perspectiveId);
		}
	}
	
	/**
	 * Searches the open perspectives of each window's active page, matching ids
	 * case-insensitively; the first matching window is returned, or null.
	 */
	private IWorkbenchWindow getPerspectiveWindow(String perspectiveId){
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		IWorkbenchPage activePage = null;
		String pId = ""; //$NON-NLS-1$
		for(int i = 0; i < windows.length; i++){
			activePage = windows[i].getActivePage();
			if(null != activePage){
				IPerspectiveDescriptor[] persDescs = activePage.getOpenPerspectives();
				for(int j = 0; j < persDescs.length; j++){
					pId = persDescs[j].getId();
					if(null != pId && pId.equalsIgnoreCase(perspectiveId)){
						return windows[i];
					}
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Same search as getPerspectiveWindow but returns the descriptor; activate uses it when the
	 * perspective registry has no entry for the id.
	 */
	private IPerspectiveDescriptor getPerspectiveDescriptor(String perspectiveId){
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		IWorkbenchPage activePage = null;
		String pId = ""; //$NON-NLS-1$
		for(int i = 0; i < windows.length; i++){
			activePage = windows[i].getActivePage();
			if(null != activePage){
				IPerspectiveDescriptor[] persDescs = activePage.getOpenPerspectives();
				for(int j = 0; j < persDescs.length; j++){
					pId = persDescs[j].getId();
					if(null != pId && pId.equalsIgnoreCase(perspectiveId)){
						return persDescs[j];
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Copies the whole map, then checks that each required key is present with a non-null value;
	 * for example, a map with "type" mapped to null throws "The value of 'type' is null."
	 */
	private Map parseRequiredProperties(Map properties, String[] keys) {
		Map prop = new HashMap(properties.size());
		prop.putAll(properties);
		
		for (int i = 0; i < keys.length; i++) {
			if (!properties.containsKey(keys[i])) {
				throw new IllegalArgumentException("The property '" + keys[i] + "' is required.");//$NON-NLS-1$ //$NON-NLS-2$
			}
			
			Object value = properties.get(keys[i]);
			if (value == null) {
				throw new IllegalArgumentException("The value of '" + keys[i] + "' is null.");//$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return prop;
	}

	/**
	 * Copies only the listed keys that are present with non-null String values; "windowmode" must
	 * be 0 to 3, so "2" is kept while "7" or "abc" become "0".
	 */
	private Map parseProperties(Map properties, String[] keys) {
		Map prop = new HashMap(keys.length);
		
		for (int i = 0; i < keys.length; i++) {
			if (properties.containsKey(keys[i])) {
				String value = (String) properties.get(keys[i]);
				if (value != null) {
					if ("windowmode".equals(keys[i])) {//$NON-NLS-1$
						try {
							int mode = Integer.valueOf(value).intValue();
							switch (mode) {
							case 0:
							case 1:
							case 2:
							case 3:
								break;
							default:
								value = String.valueOf(0);
								break;
							}
						}
						catch (NumberFormatException ignored) {
							value = String.valueOf(0);
						}
					}
					
					prop.put(keys[i], value);
				}
			}
		}
		return prop;	
	}

	private IEmbeddedEditorDescriptor getEditorDesc(String type) {
		if (editorDescCache.containsKey(type)) {
			return (IEmbeddedEditorDescriptor) editorDescCache.get(type);
		}else {
			Iterator iter = EmbeddedEditors.INSTANCE.getEmbeddedEditors().iterator();
			while (iter.hasNext()) {
				IEmbeddedEditorDescriptor desc = (IEmbeddedEditorDescriptor) iter.next();
				
				if (desc.getType().equals(type)) {
					editorDescCache.put(type, desc);
					return desc;
				}
			}
		}
		return null;
	}
	
	/**
	 * The lifecycle steps run in this fixed order; the part is registered before loading so that
	 * close can find its perspective id if loading fails, in which case the part is closed and
	 * null returned.
	 */
	private IViewPart openDocument(SwitcherOpenHelper helper) {
		final String method =  "openDocument";//$NON-NLS-1$
		logger.entering(CLAZZ, method);
		
		IViewPart part = null;
		if (helper.prepareOpen()) {
			helper.initilize();
			helper.preViewOpen();
			part = helper.open();
			if (part != null) {
				addEditor(helper.getPerspectiveId(), part);
				helper.preLoadDocument();
				if (helper.loadDocument()) {
					helper.postLoadDocument();
					helper.postViewOpen();
				}else {
					close(part);
					part = null;
				}
			}
		}
		
		logger.exiting(CLAZZ, method);
		
		return part;
	}

	private IViewPart doOpen(SwitcherOpenHelper view) {
		final String method = "doOpen";//$NON-NLS-1$
		logger.entering(CLAZZ, method);
		
		IViewPart part = null;
		// Only a thread named "main" takes the direct path; any other thread is treated as a
		// worker and hands the open to the UI thread.
		if (Thread.currentThread().getName().equalsIgnoreCase("main")) { //$NON-NLS-1$
			logger.logp(Level.FINE, CLAZZ, method, "Main thread do opening.");//$NON-NLS-1$
			// Another helper is mid-open, so this one is queued and the caller gets null; openNext
			// opens it later.
			if (currentView != null && currentView != view) {
				viewQueue.add(view);
			}else {
				// When openNext re-enters with the queue head, currentView already equals view, so
				// the helper is not queued twice.
				if (currentView == null) {
					currentView = view;
					viewQueue.add(view);
				}
				try {
					part = openDocument(view);
				}finally {
					openNext(view);
				}
			}
		}else {
			logger.logp(Level.FINE, CLAZZ, method, "Work thread do opening.");//$NON-NLS-1$
			try {
				// Polls every 200 ms until the current open, on any thread, has cleared
				// currentView.
				while (currentView != null) {
					Thread.sleep(200);
				}
				currentView = view;
				LoadJob load = new LoadJob("Load", view); //$NON-NLS-1$
				load.schedule();
				// Blocks until the UI job finishes so its part can be returned to this caller.
				load.join();
				part = load.part;
			} catch (InterruptedException e) {
				logger.logp(Level.WARNING, CLAZZ, method, "Opening document thread is interrupted.");//$NON-NLS-1$
			}
		}
		
		logger.exiting(CLAZZ, method);
		
		return part;
	}

	/**
	 * Removes the finished helper and either opens the next queued one, recursing through doOpen,
	 * or clears currentView when the queue is empty.
	 */
	private void openNext(SwitcherOpenHelper view) {
		viewQueue.remove(view);
			
		if(viewQueue.size() > 0){
			currentView = (SwitcherOpenHelper)viewQueue.get(0);
			doOpen(currentView);
		}else{
			currentView = null;
		}
	}

	/**
	 * Only parts adapting to IDocumentable are closed; the perspective id is found by identity in
	 * editors and stays null if the part was never registered.
	 */
	public void close(IViewPart viewPart) {
		if (viewPart == null) {
			throw new IllegalArgumentException("The view part is null.");
		}
		
		if (viewPart.getAdapter(IDocumentable.class) != null) {
			SwitcherService service = Activator.getDefault().getSwitcherService();
			String perspectiveId = null;
			
			Iterator iter = editors.keySet().iterator();
			while (iter.hasNext()) {
				String id = (String) iter.next();
				if (viewPart == editors.get(id)) {
					perspectiveId = id;
					break;
				}
			}
			
			if (service instanceof TabbedPerspectiveSwitcher) {
				((TabbedPerspectiveSwitcher)service).closePerspective(viewPart.getSite().getPage(), perspectiveId);
			}
		}
	}

	public void close(IViewPart part, boolean promptSaveDialogEnabled) {
		// The prompt flag is set on the documentable before closing, so it governs any save prompt
		// raised while the perspective closes.
		IDocumentable documentable = part.getAdapter(IDocumentable.class);
		if (documentable != null) {
			documentable.setPromptSaveDialogEnabled(promptSaveDialogEnabled);
		}
		
		close(part);
	}

	/**
	 * to found out what perspective binding with the specified view part
	 * 
	 * @param viewPart
	 * @return return perspective id, if the view part is not known, returns an empty string
	 */
	public String getPerspectiveIdByView(IViewPart viewPart){
		// The key search stops at the matching part, so perspectiveId holds its id; an unknown
		// part gives the empty string.
		String perspectiveId = ""; //$NON-NLS-1$
		if(editors.containsValue(viewPart)){
			Iterator iter = editors.keySet().iterator();
			while (iter.hasNext()) {
				perspectiveId = (String)iter.next();
				if(viewPart == editors.get(perspectiveId)){
					break;
				}
			}
		}
		
		return perspectiveId;
	}
	
	
	/**
	 * Disposed parts are pruned first; the id's descriptor comes from the registry or, failing
	 * that, from the open perspectives, and the part's page switches to it.
	 */
	public void activate(IViewPart part) {
		reorganizeEditors();
		
		if(!editors.containsValue(part))
			return;
		
		if (part.getAdapter(IDocumentable.class) != null) {
			IPerspectiveDescriptor desc = null;
			
			Iterator iter = editors.keySet().iterator();
			while (iter.hasNext()) {
				String id = (String) iter.next();
				if (part == editors.get(id)) {
					desc = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(id);
					if(null == desc){
						desc = getPerspectiveDescriptor(id);
					}
					break;
				}
			}
			
			if (desc != null) {
				part.getViewSite().getPage().setPerspective(desc);
			}
		}	
	}

	/**
	 * A second part under the same id replaces the first.
	 */
	public void addEditor(String id, IViewPart part) {
		synchronized(editors){
			editors.put(id, part);
		}
	}

	public IViewPart[] getEditors() {
		reorganizeEditors();
		
		return (IViewPart[]) editors.values().toArray(new IViewPart[editors.size()]);
	}

	/**
	 * Keys are copied to an array first so entries can be removed while looping; every stored part
	 * is cast to EditorView to test disposal.
	 */
	private void reorganizeEditors() {
		synchronized(editors){
			String[] id = (String[])editors.keySet().toArray(new String[editors.size()]);
			for (int i = 0; i < id.length; i++) {
				IViewPart part = (IViewPart)editors.get(id[i]);
				if (part == null || ((EditorView)part).isDisposed()) {
					editors.remove(id[i]);
				}
			}
		}
	}
	
	/**
	 * Only the first descriptor's advisor is initialized; with no descriptors nothing happens.
	 */
	public void start() {
		IEmbeddedEditorDescriptor[] descs = getEmbeddedEditor();
		if (descs.length > 0) {
			EditorViewAdvisor advisor = 
				descs[0].getViewAdvisorFactory().create(new EditorViewConfigurer());
			
			advisor.initialize();
		}
	}

}
