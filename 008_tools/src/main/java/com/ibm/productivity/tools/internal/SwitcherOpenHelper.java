/*
 * Opens one document in an editor view through the launcher's switcher service. The constructor
 * fixes the window mode and builds an advisor around a fresh EditorViewConfigurer. open asks the
 * provider for a usable window, shows the provider's view and perspective via getSwitcherResult,
 * and records the resulting view part and perspective id both here and in the configurer.
 * loadDocument then hands the document to the view's IDocumentable adapter. The pre and post
 * methods forward lifecycle events to the advisor, and preLoadDocument gives the configurer the
 * document first.
 */
package com.ibm.productivity.tools.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.EditorProvider;
import com.ibm.productivity.tools.common.EditorView;
import com.ibm.productivity.tools.common.EditorViewAdvisor;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.internal.Activator;
import com.ibm.productivity.tools.service.util.Message;
import com.ibm.productivity.tools.service.util.Utility;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SwitcherOpenHelper {
	
	private static final String CLAZZ = SwitcherOpenHelper.class.getName();
	private static final Logger logger = Logger.getLogger(Activator.PLUGIN_ID);
	
	/**
	 * Supplies the window check, tab-mode test, view id, perspective id, personality and image
	 * used when opening.
	 */
	private EditorProvider provider;
	private IWorkbenchWindow window;
	private EditorViewAdvisor advisor;
	/**
	 * Mode passed to SwitcherParam.setMode; 0 when the caller gives none, and possibly raised to 1
	 * in open.
	 */
	private int winMode;
	private Document document;
	/**
	 * Set by initilize(IViewPart) or open; loadDocument does nothing while it is null.
	 */
	private IViewPart viewPart = null;
	private String perspectiveId;
	
	/**
	 * properties must not be null, and a windowmode value must be a String holding an integer, or
	 * the cast or Integer.valueOf throws; for example "1" gives mode 1, and a missing key gives 0.
	 */
	public SwitcherOpenHelper(EditorProvider provider, Document doc, IEditorViewAdvisorFactory factory, IWorkbenchWindow window, Map properties) {
		this.provider = provider;
		this.document = doc;
		this.window = window;
		if (properties.containsKey(EditorService.PROPERTY_WINDOWMODE)) {
			winMode = Integer.valueOf((String)properties.get(EditorService.PROPERTY_WINDOWMODE));
		} else {
			winMode = 0;
		}
		
		// The three bars are switched on after factory.create returns, so any bar setting made
		// inside create is overwritten; the advisor can still change them later in initialize.
		advisor = factory.create(new EditorViewConfigurer());
		advisor.getEditorViewConfigurer().setShowMenuBar(true);
		advisor.getEditorViewConfigurer().setShowStatusBar(true);
		advisor.getEditorViewConfigurer().setShowCoolBar(true);
	}
	
	public void initilize() {
		advisor.initialize();
	}
	
	/**
	 * Used when a view part already exists: the configurer gets the part and its page's
	 * perspective id before advisor.initialize runs, and viewPart is kept for loadDocument.
	 */
	public void initilize(IViewPart part) {
		((EditorViewConfigurer)advisor.getEditorViewConfigurer()).setViewPart(part);
		((EditorViewConfigurer)advisor.getEditorViewConfigurer()).setPerspectiveId(part.getSite().getPage().getPerspective().getId());
		viewPart = part;
		
		initilize();
	}
	
	public String getPerspectiveId() {
		return perspectiveId;
	}
	
	public IWorkbenchWindow getWindow() {
		return window;
	}
	
	public boolean prepareOpen() {
		return provider.prepareOpen(document);
	}
	
	/**
	 * Returns the EditorView shown by the switcher, or null when the shown part is not an
	 * EditorView; when the switcher gives no result, viewPart keeps its earlier value.
	 */
	public IViewPart open() {
		final String method = "open";
		logger.entering(CLAZZ, method);
		SwitcherResult result = null;
		window = provider.getValidWindow(window);
		// Only an unspecified mode is changed: mode 0 with a tab-mode window becomes 1, while a
		// caller-given mode such as 2 is left alone.
		if(winMode == 0){
		    // switch to tab mode when the provider's window uses tabs
		    if(provider.isTabMode(window)){
		        winMode = 1;
		    }
		}
		result = getSwitcherResult();
		if (result != null) {
			viewPart = result.getViewReference().getView(false);
			if (viewPart instanceof EditorView) {
				perspectiveId = result.getPerspective().getId();
				((EditorViewConfigurer)advisor.getEditorViewConfigurer()).setViewPart(viewPart);
				((EditorViewConfigurer)advisor.getEditorViewConfigurer()).setPerspectiveId(perspectiveId);
			} else {
				viewPart = null;
				logger.warning("The opened view part is NOT EditorView.");
			}

		}
		logger.exiting(CLAZZ, method);
		return viewPart;
	}
	
	/**
	 * Returns null when no SwitcherService is tracked or show throws PartInitException; on success
	 * it also sets the icon and the wrapped title on the perspective of the shown view's page.
	 */
	private SwitcherResult getSwitcherResult() {
		final String method = "getSwitcherResult";
		logger.entering(CLAZZ, method);
		String title = getTitle();
		// The current time in milliseconds serves as secondary id, so separate opens create
		// separate view instances of the same view id.
		String secondId = String.valueOf(System.currentTimeMillis());
		SwitcherResult swticherResult = null;
		SwitcherService switcher = Activator.getDefault().getSwitcherService();
		if (switcher != null) {
			SwitcherGroupInfo sdGroupInfo = new SwitcherGroupInfo();
			sdGroupInfo.setGroupStyle(2);
			if(logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, CLAZZ, method, "Will open document in window: " + (window == null ? "no specified window" : window.getShell().getData("com.ibm.rcp.platform.PersonalityId")));
			}
			SwitcherParam sdParam = new SwitcherParam(window); //The IWindow is used to specify which window will be opened for the perspective.
			sdParam.setMode(winMode);
			sdParam.setGroupInfo(sdGroupInfo);
			sdParam.setViewId(provider.getViewID());
			sdParam.setSecondaryId(secondId);
			sdParam.setTitle(title);
			sdParam.setPerspectiveId(provider.getPerspectiveID());
			sdParam.setPersonalityId(provider.getPersonality());
			try {
				swticherResult = switcher.show(sdParam);
				switcher.setIcon(window, swticherResult.getViewReference().getView(false).getSite().getPage().getPerspective(), provider.getImage());
				switcher.setText(window, swticherResult.getViewReference().getView(false).getSite().getPage().getPerspective(), Utility.wrapWithLREandPDF(title));
			} catch (PartInitException e) {
				logger.logp(Level.WARNING, CLAZZ, method, NLS.bind(Message.ERROR_OPENPERSPECTIVE, provider.getPerspectiveID(), provider.getViewID()), e); //$NON-NLS-1$
			} 
		}
		logger.exiting(CLAZZ, method);
		return swticherResult;
	}
	
	/**
	 * Prefers the document's name; without a document it falls back to the label of the provider's
	 * perspective, and to null when the registry has no such perspective.
	 */
	private String getTitle() {
		if (document != null) {
			return document.getName();
		} else {
			IPerspectiveDescriptor desc = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(provider.getPerspectiveID());
			if (desc != null) {
				return desc.getLabel();
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Returns false unless open or initilize(IViewPart) left a view part that adapts to
	 * IDocumentable; otherwise the adapter's load result decides.
	 */
	public boolean loadDocument() {
	    final String method = "loadDocument";
	    logger.entering(CLAZZ, method);
		boolean rt = false;
		if (viewPart != null) {
			IDocumentable doc = viewPart.getAdapter(IDocumentable.class);
			if (doc != null) {
				rt = doc.load(document);
			} 
		} 
		logger.exiting(CLAZZ, method);
		return rt;
	}
	
	public void preViewOpen() {
		advisor.preViewOpen();
	}
	
	public void postViewOpen() {
		advisor.postViewOpen();
	}
	
	/**
	 * The document is set on the configurer before preDocumentOpen so the advisor can read it
	 * during that callback.
	 */
	public void preLoadDocument() {
		advisor.getEditorViewConfigurer().setDocument(document);
		advisor.preDocumentOpen();
	}
	
	public void postLoadDocument() {
		advisor.postDocumentOpen();
	}
}
