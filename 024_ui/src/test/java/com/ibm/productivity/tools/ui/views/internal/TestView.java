/*
 * Stands in for an editor view with no office behind it: it holds one TestDocument built from a
 * path and turns save and saveAs into EditorEvents sent to the action listeners registered on it.
 * fire fills each event with the held document as the old document and the given one as the new
 * document. Because fire can be called directly, tests can also send event types that save and
 * saveAs never produce. TestDocument derives its name, format and newness from its URI alone.
 */
package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.EditorEvent;
import com.ibm.productivity.tools.common.IEditorActionListener;
import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * An editor view without an office: its saves tell the registered action listeners what the
 * standalone view tells them after a save (save, save as, save to), and it holds one document.
 */
class TestView extends SEditorAbstractView {

	final List<IEditorActionListener> actionListeners = new ArrayList<>();

	final Document document;

	TestView(String path) {
		// A null path gives a document with no URI, which TestDocument reports as new and not
		// savebackable.
		document = new TestDocument(path == null ? null : new File(path).toURI());
	}

	protected IRichDocumentViewer createSODCDocumentViewer(Composite parent) {
		return null;
	}

	public int getFilterType() {
		return 1;
	}

	public <T> T getAdapter(Class<T> adapter) {
		// Only Document is answered here, with the held document; every other adapter type goes to
		// the superclass.
		return adapter == Document.class ? adapter.cast(document) : super.getAdapter(adapter);
	}

	public void registerActionListener(IEditorActionListener listener) {
		actionListeners.add(listener);
	}

	public void removeActionListener(IEditorActionListener listener) {
		actionListeners.remove(listener);
	}

	/**
	 * merge is ignored; this always fires a save event for the held document and reports success.
	 */
	public boolean save(boolean merge) {
		fire(EditorEvent.SAVE_TYPE, document);
		return true;
	}

	public boolean saveAs(Document newDocument, String baseDir) {
		fire(EditorEvent.SAVEAS_TYPE, newDocument);
		return true;
	}

	void fire(int type, Document newDocument) {
		EditorEvent event = new EditorEvent();
		event.eventType = type;
		event.oldDocument = document;
		event.newDocument = newDocument;
		// The loop runs over a copy, so a listener that registers or removes listeners while
		// handling the event does not disturb it.
		for (IEditorActionListener listener : new ArrayList<>(actionListeners))
			listener.handleAction(event);
	}

	static class TestDocument implements Document {
		private final URI uri;

		TestDocument(URI uri) {
			this.uri = uri;
		}

		public String getName() {
			// Without a URI the name is fixed; otherwise it is the last element of the URI's path.
			return uri == null ? "Untitled.ods" : new File(uri).getName();
		}

		public URI getURI() {
			return uri;
		}

		public String getFormat() {
			String name = getName();
			// The format is the text after the last dot, so "sales.ods" gives "ods"; a name with
			// no dot gives the whole name, because lastIndexOf returns -1 and substring starts at
			// 0.
			return name.substring(name.lastIndexOf('.') + 1);
		}

		public boolean isNew() {
			return uri == null;
		}

		public int getType() {
			return 1;
		}

		public boolean isReadonly() {
			return false;
		}

		public boolean isSavebackable() {
			// Only a document that has a URI can be saved back.
			return uri != null;
		}

		/**
		 * Data is not stored, and getData always returns null.
		 */
		public void setData(String key, Object data) {
		}

		public Object getData(String key) {
			return null;
		}

		public boolean isNewFromTemplate() {
			return false;
		}
	}
}
