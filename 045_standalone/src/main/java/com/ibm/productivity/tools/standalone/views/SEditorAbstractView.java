/*
 * Hosts one office document in a workbench view. createPartControl builds the viewer through the
 * subclass, load puts a document into it, and the save, save as and save to methods write through
 * the viewer's office control and then notify the registered action listeners. All of these share
 * the viewer and document fields. The viewer is null before prepareViewer and after close, and the
 * document is null until a load succeeds; most methods do nothing or return false in those states.
 * A workbench listener added along with the viewer offers to save before shutdown, and dispose
 * removes that listener and closes the frame.
 */
package com.ibm.productivity.tools.standalone.views;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.common.EditorEvent;
import com.ibm.productivity.tools.common.EditorView;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorActionListener;
import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewPart;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.service.ExtendEditors;
import com.ibm.productivity.tools.service.internal.Activator;
import com.ibm.productivity.tools.service.util.Utility;
import com.ibm.productivity.tools.standalone.common.FileTypeManager;
import com.ibm.productivity.tools.standalone.common.MenuHelper;
import com.ibm.productivity.tools.standalone.common.SEditorDocument;
import com.ibm.productivity.tools.standalone.common.SEditorUtil;
import com.ibm.productivity.tools.standalone.ui.UIMessage;
import com.ibm.rcp.editor.addin.api.EAF;
import com.ibm.rcp.editor.addin.editorspi.IEditorDelegate;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.sun.star.beans.PropertyValue;
import com.sun.star.document.DocumentEvent;
import com.sun.star.document.XDocumentEventBroadcaster;
import com.sun.star.document.XDocumentEventListener;
import com.sun.star.lang.EventObject;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XModifyListener;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ViewReference;

/**
 * The view of the standalone editor that shows one office document: the viewer of the subclass's
 * kind embeds the office frame; the view loads, saves (as, to) and closes the document, follows its
 * modified state and asks before a changed document is closed.
 */
public abstract class SEditorAbstractView extends EditorView implements ISaveablePart2, IRichDocumentViewPart {

	/**
	 * Null before prepareViewer and after close; every use either checks it or runs only after a
	 * successful load.
	 */
	private IRichDocumentViewer viewer;

	/** The viewer's filter type when the document loaded, answered while the view closes. */
	private int filterType;

	/**
	 * Set only when load succeeds and replaced by savedAs; the save methods return false while it
	 * is null.
	 */
	private Document document;

	/**
	 * One delegate per view. getAdapter(IEditorDelegate.class) returns it, and it is registered
	 * with EAF when a document loads.
	 */
	private final IEditorDelegate delegate = new SEditorDelegate(this);

	/**
	 * When false, isSaveOnCloseNeeded answers false and promptToSaveOnClose answers NO without
	 * asking.
	 */
	private boolean promptSaveDialogEnabled = true;

	/**
	 * Guarded by its own monitor in register, remove and fireAction.
	 */
	private final List actionListeners = new ArrayList();

	/**
	 * Closes the office frame when the workbench shuts down, before the windows that hold it go, once a
	 * changed document has been offered for saving. The view's state is kept first: the workbench itself
	 * keeps only that of the shown perspective's views.
	 */
	private final IWorkbenchListener shutdownListener = new IWorkbenchListener() {
		public boolean preShutdown(IWorkbench workbench, boolean forced) {
			// The state is persisted before any prompt, so it is kept even if the user cancels the
			// shutdown.
			persist();
			// A forced shutdown skips the question. Because && binds before ||, the shutdown is
			// vetoed when the user cancels, or when the user answers yes and the save fails or is
			// cancelled. Answering no closes without saving.
			if (!forced && isSaveOnCloseNeeded()) {
				int answer = promptToSaveOnClose();
				if (answer == CANCEL || answer == YES && !save(false))
					return false;
			}
			// Closing here disposes the viewer, so the later dispose finds it null and does not
			// close it twice.
			close();
			return true;
		}

		public void postShutdown(IWorkbench workbench) {
		}
	};

	/** Creates the viewer of the view's kind of document in the parent. */
	protected abstract IRichDocumentViewer createSODCDocumentViewer(Composite parent);

	/**
	 * A view restored from the last session rebuilds itself from its memento (see EditorView); a
	 * new one gets its viewer now and its document from the editor service.
	 */
	public void createPartControl(Composite parent) {
		// The editor service hears of the opening before either path builds the view.
		ExtendEditors.preViewOpen(this);
		if (memento == null)
			prepareViewer(parent);
		else
			super.createPartControl(parent);
	}

	protected void prepareViewer(Composite parent) {
		// FillLayout makes the viewer's control fill the whole view.
		parent.setLayout(new FillLayout());
		viewer = createSODCDocumentViewer(parent);
		// The shutdown listener is added only on this path and removed in dispose.
		PlatformUI.getWorkbench().addWorkbenchListener(shutdownListener);
	}

	public void setFocus() {
		if (viewer != null)
			viewer.getControl().setFocus();
	}

	public void setPartName(String partName) {
		super.setPartName(partName);
	}

	public IRichDocumentViewer getActiveRichDocumentViewer() {
		return viewer;
	}

	public int getFilterType() {
		// After close the viewer is gone, so the type remembered at load is answered instead.
		return viewer != null ? viewer.getFilterType() : filterType;
	}

	/**
	 * Loads the document: a new one of its kind, a template as a new document, or the file.
	 */
	public boolean load(Document doc) {
		// Nothing loads without a viewer, as in a closed view.
		if (viewer == null || doc == null)
			return false;
		ExtendEditors.preDocumentOpen(this);
		SuperODCControl control = viewer.getODCControl();
		boolean loaded;
		try {
			// A document without a URI opens as a new document of its type. A file URI, or any
			// document that is not an SEditorDocument, loads from its office URL, opening as a new
			// document when it comes from a template. Any other SEditorDocument, such as one with
			// a non-file URI, loads from its input stream.
			loaded = doc.getURI() == null ? control.newDocument(doc.getType())
					: "file".equalsIgnoreCase(doc.getURI().getScheme()) || !(doc instanceof SEditorDocument) //$NON-NLS-1$
							? control.load(toOfficeURL(doc.getURI()), doc.isNewFromTemplate())
							: control.load(((SEditorDocument) doc).getInputStream());
		} catch (IOException e) {
			// A failed read counts as a failed load and gets the same error dialog.
			loaded = false;
		}
		if (!loaded) {
			MessageDialog.openError(getSite().getShell(), UIMessage.getMessage("load.failed.title"), //$NON-NLS-1$
					NLS.bind(UIMessage.getMessage("load.failed.message"), doc.getName())); //$NON-NLS-1$
			return false;
		}
		// The view's state changes only after a successful load, so a failed load leaves an
		// earlier document and filter type as they were.
		document = doc;
		filterType = viewer.getFilterType();
		// The delegate is registered only now, once it has a document to answer for.
		EAF.register(getAdapter(IEditorDelegate.class));
		ExtendEditors.postDocumentOpen(this);
		ExtendEditors.postViewOpen(this);
		setPartName(doc.getName());
		showName(doc.getName());
		// The display is taken here, on the UI thread, so that the office callbacks below can post
		// back to it.
		final Display display = getSite().getShell().getDisplay();
		control.getOfficeFrame().addModifyListener(new XModifyListener() {
			public void modified(EventObject event) {
				// The notice is posted to the UI thread and skipped if the view was disposed
				// before it runs. The workbench then reads isDirty again.
				display.asyncExec(new Runnable() {
					public void run() {
						if (!isDisposed())
							firePropertyChange(PROP_DIRTY);
					}
				});
			}

			public void disposing(EventObject event) {
			}
		});
		// a save as through the office frame's own Save (As) ends as the view's own saveAs does
		UnoRuntime.queryInterface(XDocumentEventBroadcaster.class, control.getOfficeFrame().getModel())
				.addDocumentEventListener(new XDocumentEventListener() {
					public void documentEventOccured(DocumentEvent event) {
						// Only the finished save as matters; all other document events are
						// ignored.
						if ("OnSaveAsDone".equals(event.EventName)) //$NON-NLS-1$
							display.asyncExec(new Runnable() {
								public void run() {
									if (!isDisposed() && viewer != null)
										savedInFrame(viewer.getODCControl().getOfficeFrame().getURL());
								}
							});
					}

					public void disposing(EventObject event) {
					}
				});
		// A new document has no file yet, so only opened files join the recent list.
		if (!doc.isNew())
			MenuHelper.addRecentFile(doc.getURI());
		persist();
		return true;
	}

	/** The file the office frame saved the document as becomes the view's document, unless it is already. */
	private void savedInFrame(String url) {
		// An empty URL, or the URL of the current file, means there is no new file. For a document
		// without a URI, any non-empty URL counts as new, because && binds before ||.
		if (url.length() == 0 || document.getURI() != null && url.equals(toOfficeURL(document.getURI())))
			return;
		Document old = document;
		// The frame's URL becomes a File and then a URI again, giving the same form as documents
		// made from the save as dialog.
		savedAs(DocumentFactory.create(new File(URI.create(url)).toURI(), new HashMap()));
		afterSave(true, EditorEvent.SAVEAS_TYPE, old, document);
	}

	/**
	 * The saved file becomes the view's document: its name, a recent file, and the view's state, which
	 * the workbench's periodic save keeps only for the shown perspective's views.
	 */
	private void savedAs(Document target) {
		// Assigned first, so the state persisted below already holds the new document.
		document = target;
		setPartName(target.getName());
		showName(target.getName());
		MenuHelper.addRecentFile(target.getURI());
		persist();
	}

	/** The switcher shows the view's own perspective under its document's name, also after a save as or a restore. */
	private void showName(String name) {
		SwitcherService switcher = Activator.getDefault().getSwitcherService();
		String secondaryId = getViewSite().getSecondaryId();
		// A perspective belongs to this view when its id ends with "." plus the view's secondary
		// id; for example, secondary id "7" matches "a.b.7". With no switcher service or no
		// secondary id, nothing is shown.
		for (IPerspectiveDescriptor perspective : getSite().getPage().getOpenPerspectives())
			if (switcher != null && secondaryId != null && perspective.getId().endsWith("." + secondaryId)) //$NON-NLS-1$
				switcher.setText(getSite().getWorkbenchWindow(), perspective, Utility.wrapWithLREandPDF(name));
	}

	/** Keeps the view's state (its document) in the workbench's model. */
	private void persist() {
		((ViewReference) getSite().getPage().getReference(this)).persist();
	}

	private static String toOfficeURL(URI uri) {
		// File URIs go through SuperODCControl.toURL; any other URI is passed on as its string.
		return "file".equalsIgnoreCase(uri.getScheme()) ? SuperODCControl.toURL(new File(uri)) : uri.toString(); //$NON-NLS-1$
	}

	public boolean save() {
		return save(false);
	}

	/**
	 * Stores the document to its file; a new or read-only document is saved as a chosen file.
	 */
	public boolean save(boolean merge) {
		if (document == null)
			return false;
		// A document that cannot be saved back goes to save as, which asks the user for a file.
		if (!document.isSavebackable())
			return saveAs(null, null, merge);
		boolean saved = viewer.getODCControl().save();
		// For a plain save, the old and new documents in the event are the same.
		afterSave(saved, EditorEvent.SAVE_TYPE, document, document);
		return saved;
	}

	public boolean saveAs(Document newDocument, String baseDir) {
		return saveAs(newDocument, baseDir, false);
	}

	/**
	 * Stores the document as the given document's file (null: a file the user chooses), which
	 * becomes the view's document.
	 */
	public boolean saveAs(Document newDocument, String baseDir, boolean merge) {
		if (document == null)
			return false;
		Document target = newDocument;
		if (target == null) {
			// A null path means the user cancelled; this is reported as not saved, without an
			// error dialog.
			String path = SEditorUtil.openSaveAsDialog(getSite().getShell(), getProposedPath());
			if (path == null)
				return false;
			// A path without an extension gets the document's format added. For example,
			// "/home/u/letter" with format "odt" becomes "/home/u/letter.odt", so a filter can be
			// found for it.
			if (FileTypeManager.getExtension(path).length() == 0)
				path = path + "." + document.getFormat(); //$NON-NLS-1$
			target = DocumentFactory.create(new File(path).toURI(), new HashMap());
		}
		if (target.getURI() == null)
			return false;
		File file = new File(target.getURI());
		boolean saved = viewer.getODCControl().saveAs(file,
				FileTypeManager.getFilterName(FileTypeManager.getExtension(file.getName())));
		// Kept before savedAs replaces the document, so the event carries both documents.
		Document old = document;
		if (saved)
			savedAs(target);
		afterSave(saved, EditorEvent.SAVEAS_TYPE, old, target);
		return saved;
	}

	/**
	 * Stores a copy of the document into the given document's file; the view keeps its document.
	 */
	public boolean saveTo(Document intoDocument, boolean merge) {
		// Unlike save and save as, a failure here shows no dialog, and the view keeps its document
		// either way.
		if (document == null || intoDocument == null || intoDocument.getURI() == null)
			return false;
		File file = new File(intoDocument.getURI());
		boolean saved = viewer.getODCControl().saveTo(file,
				FileTypeManager.getFilterName(FileTypeManager.getExtension(file.getName())));
		if (saved)
			fireAction(EditorEvent.SAVETO_TYPE, document, intoDocument);
		return saved;
	}

	private String getProposedPath() {
		// New documents, and documents not in a local file, are proposed in the home folder as
		// name plus "." plus format. The isNew test comes first, so a new document's URI is never
		// read.
		if (document.isNew() || !"file".equalsIgnoreCase(document.getURI().getScheme())) //$NON-NLS-1$
			return new File(System.getProperty("user.home"), document.getName() + "." + document.getFormat()).getPath(); //$NON-NLS-1$
		return new File(document.getURI()).getPath();
	}

	private void afterSave(boolean saved, int type, Document oldDocument, Document newDocument) {
		if (saved) {
			// Fired so the workbench rereads isDirty after the save.
			firePropertyChange(PROP_DIRTY);
			fireAction(type, oldDocument, newDocument);
		} else {
			// On failure, the message names the view's current document.
			MessageDialog.openError(getSite().getShell(), UIMessage.getMessage("save.failed.title"), //$NON-NLS-1$
					NLS.bind(UIMessage.getMessage("save.failed.message"), document.getName())); //$NON-NLS-1$
		}
	}

	private void fireAction(int type, Document oldDocument, Document newDocument) {
		EditorEvent event = new EditorEvent();
		event.eventType = type;
		event.oldDocument = oldDocument;
		event.newDocument = newDocument;
		IEditorActionListener[] listeners;
		synchronized (actionListeners) {
			// Listeners are copied under the lock and called outside it, so a listener may
			// register or remove listeners during handleAction without blocking or disturbing the
			// loop.
			listeners = (IEditorActionListener[]) actionListeners.toArray(new IEditorActionListener[actionListeners.size()]);
		}
		for (int i = 0; i < listeners.length; i++)
			listeners[i].handleAction(event);
	}

	/** Runs the office command (a ".uno:" name or a command URL) on the document. */
	public void processAction(String action) {
		if (viewer != null)
			viewer.getODCControl().getOfficeFrame().dispatch(action.indexOf(':') > 0 ? action : ".uno:" + action, //$NON-NLS-1$
					new PropertyValue[0]);
	}

	/** Closes the document and its office frame. */
	public void close() {
		if (viewer != null) {
			// Clearing the field makes a second close do nothing and tells the other methods that
			// there is no frame.
			viewer.dispose();
			viewer = null;
		}
	}

	public void dispose() {
		// The order is fixed. The editor service hears pre-view and pre-document close before the
		// frame goes, post-document close after it, and post-view close only after the workbench
		// part is disposed.
		PlatformUI.getWorkbench().removeWorkbenchListener(shutdownListener);
		ExtendEditors.preViewClose(this);
		ExtendEditors.preDocumentClose(this);
		close();
		ExtendEditors.postDocumentClose(this);
		super.dispose();
		ExtendEditors.postViewClose(this);
	}

	public void registerActionListener(IEditorActionListener listener) {
		synchronized (actionListeners) {
			// A listener registered twice is kept only once.
			if (!actionListeners.contains(listener))
				actionListeners.add(listener);
		}
	}

	public void removeActionListener(IEditorActionListener listener) {
		synchronized (actionListeners) {
			actionListeners.remove(listener);
		}
	}

	public void setPromptSaveDialogEnabled(boolean flag) {
		promptSaveDialogEnabled = flag;
	}

	public boolean getPromptSaveDialogEnabled() {
		return promptSaveDialogEnabled;
	}

	public boolean isDirty() {
		// The document counts as modified only while both a viewer and a loaded document exist.
		return viewer != null && document != null && viewer.getODCControl().isModified();
	}

	public void doSave(IProgressMonitor monitor) {
		// A failed save cancels the monitor, so the workbench stops the operation it was part of.
		if (!save(false) && monitor != null)
			monitor.setCanceled(true);
	}

	public void doSaveAs() {
		saveAs(null, null, false);
	}

	public boolean isSaveAsAllowed() {
		return true;
	}

	public boolean isSaveOnCloseNeeded() {
		// There is no question when prompting is off, even for a changed document.
		return promptSaveDialogEnabled && isDirty();
	}

	/**
	 * Asks whether to save the changed document before it closes.
	 */
	public int promptToSaveOnClose() {
		if (!promptSaveDialogEnabled)
			return NO;
		MessageDialog dialog = new MessageDialog(getSite().getShell(), UIMessage.getMessage("save.prompt.title"), null, //$NON-NLS-1$
				NLS.bind(UIMessage.getMessage("save.prompt.message"), document.getName()), MessageDialog.QUESTION, //$NON-NLS-1$
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
		// Button 0 is Yes and button 1 is No; any other result, such as closing the dialog, counts
		// as Cancel.
		switch (dialog.open()) {
		case 0:
			return YES;
		case 1:
			return NO;
		default:
			return CANCEL;
		}
	}

	public <T> T getAdapter(Class<T> adapter) {
		// Answers null before a document loads.
		if (adapter == Document.class)
			return adapter.cast(document);
		if (adapter == IDocumentable.class || adapter == IRichDocumentViewPart.class || adapter == ISaveablePart.class
				|| adapter == SEditorAbstractView.class)
			return adapter.cast(this);
		if (adapter == IRichDocumentViewer.class)
			return adapter.cast(viewer);
		if (adapter == IEditorDelegate.class)
			return adapter.cast(delegate);
		return super.getAdapter(adapter);
	}
}
