/*
 * Wraps one editor delegate and forwards each context call to it. Once dispose clears the
 * delegate, every call turns into a no-op: getters return null, the open, save and close calls
 * return false, and setTitle does nothing. getDocumentPath is answered by the delegate's active
 * file path.
 */
package com.ibm.rcp.editor.addin.internal;

import com.ibm.rcp.editor.addin.api.IEditorContext;
import com.ibm.rcp.editor.addin.editorspi.IEditorDelegate;

import org.eclipse.swt.widgets.Shell;

/**
 * Implementation for IEditorContext interface.
 */
public final class EditorContextImpl implements IEditorContext {
    /**
     * Interface for individual editors to manipulate their documents
     */
    private IEditorDelegate editor = null;

    /**
     * Constructor.
     * 
     * @param editor
     *            the editor delegate which provides all needed functions
     */
    public EditorContextImpl(IEditorDelegate editor) {
        // The delegate may be null; every method below checks for that, so a context built with
        // null behaves exactly like a disposed one.
        this.editor = editor;
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorContext#getShell()
     */
    public Shell getShell() {

        // Null means disposed or never bound; callers such as menu actions pass this shell on, so
        // they receive null rather than an exception.
        if (editor == null)
            return null;

        return editor.getShell();
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorContext#saveTo(java.lang.String)
     */
    public boolean saveTo(String path) {
        // A disposed context reports failure instead of throwing, so callers only ever see false.
        if (editor == null) {
            return false;
        }
        return editor.saveTo(path);
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorContext#openFrom(java.lang.String)
     */
    public boolean openFrom(String path) {
        if (editor == null) {
            return false;
        }
        return editor.openFrom(path);
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorContext#close(java.lang.String)
     */
    public boolean close(String path) {
        if (editor == null) {
            return false;
        }
        return editor.close(path);
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorContext#getDocumentPath()
     */
    public String getDocumentPath() {
        if (editor == null) {
            return null;
        }
        // The document path is whatever the delegate reports as its active file path, with no
        // mapping in between.
        return editor.getActiveFilePath();
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorContext#getFilterExtensions()
     */
    public String[] getFilterExtensions() {
        if (editor == null) {
            return null;
        }
        return editor.getFilterExtensions();
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorContext#getFilterNames()
     */
    public String[] getFilterNames() {
        if (editor == null) {
            return null;
        }
        return editor.getFilterNames();
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorContext#dispose()
     */
    public void dispose() {
        // Dropping the reference is the whole of disposal: the delegate itself is not called, and
        // every later call takes the null branch.
        editor = null;
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorContext#save()
     */
    public boolean save() {

        if (editor == null) {
            return false;
        }

        return editor.save();
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorContext#isFileOpened(java.lang.String)
     */
    public boolean isFileOpened(String filePath) {

        if (editor == null) {
            return false;
        }

        return editor.isFileOpened(filePath);
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorContext#setTitle(java.lang.String)
     */
    public void setTitle(String path) {
        // There is no result to report here, so a disposed context silently ignores the title.
        if (editor != null) {

            editor.setTitle(path);
        }

    }

}
