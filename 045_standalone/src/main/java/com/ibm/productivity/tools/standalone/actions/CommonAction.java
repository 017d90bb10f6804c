/*
 * Base of the workbench window action delegates. Each action collects settings in its properties
 * map and, when run, hands that map together with a window to the editor service, which opens or
 * creates the document. When init was never called, the window falls back to the standalone main
 * window.
 */
package com.ibm.productivity.tools.standalone.actions;

import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.standalone.SEditorPlugin;
import com.ibm.productivity.tools.standalone.common.WindowHelper;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The document actions of the standalone editor: they hand their properties to the editor
 * service, in the window given by init or else the standalone main window.
 */
public abstract class CommonAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Null until init is called, in which case getWindow supplies the fallback.
	 */
	protected IWorkbenchWindow window;

	/**
	 * Kept across runs of the same instance, so values set once stay in force for later runs.
	 */
	protected Map properties = new HashMap();

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void dispose() {
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	protected IWorkbenchWindow getWindow() {
		return window != null ? window : WindowHelper.getInstance().getStandaloneMainWindow();
	}

	protected EditorService getEditorService() {
		return SEditorPlugin.getDefault().getEditorService();
	}

	/**
	 * Opens the document given by setURI or by the property "document".
	 */
	public static class OpenAction extends CommonAction {

		/**
		 * A URI without a scheme is taken as a file path.
		 */
		public void setURI(URI uri) {
			// A URI with no scheme such as "docs/a.odt" is resolved against the working directory
			// and becomes an absolute file: URI.
			if (uri.getScheme() == null)
				uri = new File(uri.getPath()).getAbsoluteFile().toURI();
			properties.put(EditorService.PROPERTY_URI, uri.toString());
		}

		public void setNewFromTemplate(boolean newFromTemplate) {
			// Stored as the string "true" or "false", because SEditorDocument.isNewFromTemplate
			// compares the property with "true".
			properties.put(EditorService.PROPERTY_NEWFROMTEMPLATE, String.valueOf(newFromTemplate));
		}

		public void setProperty(String key, Object value) {
			properties.put(key, value);
		}

		public void run(IAction action) {
			getEditorService().open(getWindow(), properties);
		}
	}

	/**
	 * Asks for a file and opens it.
	 */
	public static class OpenFileAction extends CommonAction {

		public void run(IAction action) {
			FileDialog dialog = new FileDialog(getWindow().getShell(), SWT.OPEN);
			// open returns null when the user cancels, and then nothing happens.
			String path = dialog.open();
			if (path != null) {
				// A fresh OpenAction for each choice means no URI or flag carries over from an
				// earlier open. Passing the same window, possibly null, keeps the same fallback.
				OpenAction open = new OpenAction();
				open.init(window);
				open.setURI(new File(path).toURI());
				open.run(action);
			}
		}
	}

	/**
	 * Creates a new document of one type.
	 */
	static abstract class NewAction extends CommonAction {

		private final String type;

		NewAction(String type) {
			this.type = type;
		}

		public void run(IAction action) {
			// The type is put on every run, overwriting any type value set through the shared map.
			properties.put(EditorService.PROPERTY_TYPE, type);
			getEditorService().create(getWindow(), properties);
		}
	}

	public static class NewDocumentAction extends NewAction {
		public NewDocumentAction() {
			super("document"); //$NON-NLS-1$
		}
	}

	public static class NewSpreadsheetAction extends NewAction {
		public NewSpreadsheetAction() {
			super("spreadsheet"); //$NON-NLS-1$
		}
	}

	public static class NewPresentationAction extends NewAction {
		public NewPresentationAction() {
			super("presentation"); //$NON-NLS-1$
		}
	}
}
