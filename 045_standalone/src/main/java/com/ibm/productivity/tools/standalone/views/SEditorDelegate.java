/*
 * Lets the add-in framework work on a document view by file path. Save goes to the view, save to
 * writes a copy into the file at a path, open runs the standalone open action in the view's
 * window, and close hides the view. The view's file path is read from its Document adapter on each
 * call, so it follows saves as.
 */
package com.ibm.productivity.tools.standalone.views;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.standalone.actions.CommonAction;

import java.io.File;
import java.util.HashMap;

import org.eclipse.swt.widgets.Shell;

import com.ibm.rcp.editor.addin.editorspi.IEditorDelegate;

/**
 * The editor delegate of a document view (its adapter to IEditorDelegate): it gives the add-in
 * framework the view's file and opens, saves and closes files for it.
 */
class SEditorDelegate implements IEditorDelegate {

	private final SEditorAbstractView view;

	SEditorDelegate(SEditorAbstractView view) {
		this.view = view;
	}

	public boolean save() {
		return view.save();
	}

	public boolean saveTo(String newFilePath) {
		return view.saveTo(DocumentFactory.create(new File(newFilePath).toURI(), new HashMap()), false);
	}

	public boolean openFrom(String filePath) {
		CommonAction.OpenAction open = new CommonAction.OpenAction();
		open.init(view.getSite().getWorkbenchWindow());
		open.setURI(new File(filePath).toURI());
		open.run(null);
		// Reports true whatever the open action did.
		return true;
	}

	public boolean close(String destFilePath) {
		// A null path closes the view unconditionally; any other path closes it only when that
		// path is the view's own file.
		if (destFilePath != null && !isFileOpened(destFilePath))
			return false;
		// Hiding the view disposes it, and disposing closes the document.
		view.getSite().getPage().hideView(view);
		return true;
	}

	/** @return the path of the view's file, null for a new document or one not in a file */
	public String getActiveFilePath() {
		Document document = view.getAdapter(Document.class);
		if (document == null || document.isNew() || !"file".equalsIgnoreCase(document.getURI().getScheme())) //$NON-NLS-1$
			return null;
		return new File(document.getURI()).getPath();
	}

	public String[] getFilterExtensions() {
		Document document = view.getAdapter(Document.class);
		// Gives one pattern for the document's format, for example {"*.odt"}, or "*.*" before a
		// document loads.
		return new String[] { document == null ? "*.*" : "*." + document.getFormat() }; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String[] getFilterNames() {
		return getFilterExtensions();
	}

	public boolean isFileOpened(String filePath) {
		// Compares absolute paths. When the view has no file, the active path is null, so the
		// answer is false.
		return filePath != null && new File(filePath).getAbsolutePath().equals(getActiveFilePath());
	}

	public Shell getShell() {
		return view.getSite().getShell();
	}

	public void setTitle(String title) {
		view.setPartName(title);
	}
}
