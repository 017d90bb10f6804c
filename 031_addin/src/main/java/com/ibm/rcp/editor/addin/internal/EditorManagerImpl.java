package com.ibm.rcp.editor.addin.internal;

import com.ibm.rcp.editor.addin.api.EAF;
import com.ibm.rcp.editor.addin.api.IEditorContext;
import com.ibm.rcp.editor.addin.api.IEditorContextChangeListener;
import com.ibm.rcp.editor.addin.api.IEditorManager;
import com.ibm.rcp.editor.addin.editorspi.IEditorDelegate;
import com.ibm.rcp.editor.addin.monitor.EAFMonitor;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Implementation of IEditorManager.
 */
public class EditorManagerImpl implements IEditorManager {

    /**
     * Current active EditorContext.
     */
    private IEditorContext activeEditorContext = null;

    /**
     * List of listeners for notifications of editor context changes.
     */
    private ArrayList editorContextChangeListeners;

    /**
     * Mapping of IEditorDelegate to IEditorContext instances.
     */
    private HashMap editorDelegateMap;

    /**
     * Part helper, started on the first editor registration.
     */
    private EAFPartHelper partHelper;

    /**
     * Signifies whether the EAF PartHelper was started.
     */
    private boolean bPartHelperStarted = false;

    /**
     * Constructor.
     */
    public EditorManagerImpl() {
        editorContextChangeListeners = new ArrayList();
        editorDelegateMap = new HashMap();
        partHelper = new EAFPartHelper();
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorManager#addEditorContextChangeListener(com.ibm.rcp.editor.addin.api.IEditorContextChangeListener)
     */
    public synchronized void addEditorContextChangeListener(IEditorContextChangeListener listener) {
        // adding an non-existing listener
        if (editorContextChangeListeners.contains(listener))
            return;

        // Duplicates are ignored, so a listener is notified at most once per change.
        editorContextChangeListeners.add(listener);
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorManager#removeEditorContextChangeListener(com.ibm.rcp.editor.addin.api.IEditorContextChangeListener)
     */
    public synchronized void removeEditorContextChangeListener(IEditorContextChangeListener listener) {
        // remove obviates the need to check to see that listener exists
        editorContextChangeListeners.remove(listener);
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorManager#updateContext()
     */
    public void updateContext() {

        for (int i = 0; i < editorContextChangeListeners.size(); ++i) {
            IEditorContextChangeListener listener = (IEditorContextChangeListener) editorContextChangeListeners
                    .get(i);
            // Both arguments are the current active context, so listeners receive old == new. This
            // re-broadcasts the current state and does not report a change.
            listener.editorContextChanged(activeEditorContext, getActiveEditorContext());
        }

    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorManager#getActiveEditorContext()
     */
    public IEditorContext getActiveEditorContext() {
        return activeEditorContext;
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorManager#setActiveEditorContext(com.ibm.rcp.editor.addin.api.IEditorContext)
     */
    public void setActiveEditorContext(IEditorContext editorCtx) {
        IEditorContext oldActiveContext = this.activeEditorContext;
        // The field is set before notifying, so a listener that calls getActiveEditorContext()
        // sees the new value. Listeners are notified even when editorCtx equals the old context.
        this.activeEditorContext = editorCtx;

        for (int i = 0; i < editorContextChangeListeners.size(); ++i) {
            IEditorContextChangeListener listener = (IEditorContextChangeListener) editorContextChangeListeners
                    .get(i);
            listener.editorContextChanged(oldActiveContext, activeEditorContext);
        }
    }

    /**
     * Register the editor delegate and create the context for this editor.
     * 
     * @param ed
     *            the editor delegate instance
     * @return true if successful, false if error
     */
    public synchronized boolean registerEditor(IEditorDelegate ed) {

        // The part helper is started once, on the first registration. If it fails to start,
        // nothing is registered and the next call tries again.
        if (!bPartHelperStarted) {
            if (!partHelper.start())
                return false;
            bPartHelperStarted = true;
        }

        // The context is created and mapped before the check below. If EAF.getEditorManager()
        // returns this instance, the check therefore finds ed registered. The cast throws
        // ClassCastException if that manager is not an EditorManagerImpl.
        IEditorContext ctx = createEditorContext(ed);
        if (((EditorManagerImpl) EAF.getEditorManager()).isEditorRegistered(ed)) {
            // editor is registered, so show addin UI and activate its context
            EAF.getAddinManager().setVisible(true);
            EAF.getEditorManager().setActiveEditorContext(ctx);
        } else {
            // editor is not registered, so hide addin UI
            EAF.getAddinManager().setVisible(false);
            EAF.getEditorManager().setActiveEditorContext(null);
        }

        // createEditorContext never returns null, so this is true whenever the part helper has
        // started.
        return (ctx != null);
    }

    /**
     * Remove the editor delegate and dispose of the context for this editor.
     * 
     * @param ed
     *            the editor delegate
     * @return true if successful
     */
    protected synchronized boolean unregisterEditor(IEditorDelegate ed) {
        // The mapping is removed first, so unregistering the same delegate a second time returns
        // false.
        IEditorContext ctx = (IEditorContext) editorDelegateMap.remove(ed);
        if (ctx != null) {
            ctx.dispose();
            // The active context is cleared only when it is the one being disposed. Listeners then
            // receive old = ctx and new = null.
            if (activeEditorContext == ctx) {
                setActiveEditorContext(null);
            }
            return true;
        }
        return false;
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorManager#getActiveDocumentPath()
     */
    public String getActiveDocumentPath() {

        if (activeEditorContext == null)
            return null;

        return activeEditorContext.getDocumentPath();
    }

    /**
     * @see com.ibm.rcp.editor.addin.api.IEditorManager#getActiveDocumentURI()
     */
    public URI getActiveDocumentURI() {

        String filePath = getActiveDocumentPath();

        // return null if file path is unavailable
        if (filePath == null) {
            return null;
        }

        return EAFMonitor.getMonitor().getURIFromFilePath(filePath);
    }

    /**
     * Creates and hands out the EditorContext for this editor.
     * 
     * @param ed
     *            the editor delegate instance
     * @return IEditorContext for this editor
     */
    protected synchronized IEditorContext createEditorContext(IEditorDelegate ed) {

        // don't create multiple contexts for the same editor
        if (editorDelegateMap.containsKey(ed)) {
            // A repeat registration gets the same context object, so the identity comparison in
            // unregisterEditor still holds.
            return (IEditorContext) editorDelegateMap.get(ed);
        }

        IEditorContext iEditorContext = (IEditorContext) new EditorContextImpl(ed);
        editorDelegateMap.put(ed, iEditorContext);

        return iEditorContext;
    }

    /**
     * Get all the IEditorContext instances
     * 
     * @return the array of all IEditorContext instances
     */
    public IEditorContext[] getEditorContexts() {

        // The array order follows HashMap iteration, not registration order. No registered editors
        // gives an empty array.
        Collection values = editorDelegateMap.values();
        IEditorContext[] context = new IEditorContext[values.size()];
        context = (IEditorContext[]) values.toArray(context);

        return context;
    }

    /**
     * Determine whether an IEditorDelegate instance is registered with this manager.
     * 
     * @param editorDelegate
     *            the editor delegate
     * @return true if registered
     */
    public synchronized boolean isEditorRegistered(IEditorDelegate editorDelegate) {
        // The lookup uses the delegate's equals/hashCode, because delegates are the map keys.
        return editorDelegateMap.containsKey(editorDelegate);
    }

}
