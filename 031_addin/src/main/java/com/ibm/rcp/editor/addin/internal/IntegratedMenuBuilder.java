/*
 * Builds "Open From" and "Save To" submenus, with one action per add-in context that exposes a
 * repository service, and inserts both after the "additions" item of an existing menu. Each action
 * works on the editor context that is active when it runs. It lets the service browse for a URI
 * and asks the EAF monitor for a local file for that URI. When the service can save, it hooks a
 * FileContentSynchronizer, and then it asks the editor to open from or save to the local path.
 * Both submenus start hidden, and the returned array lets the caller show them later.
 */
package com.ibm.rcp.editor.addin.internal;

import com.ibm.rcp.editor.addin.LogMessage;
import com.ibm.rcp.editor.addin.UIMessage;
import com.ibm.rcp.editor.addin.addinspi.IAddinContext;
import com.ibm.rcp.editor.addin.addinspi.IRepositoryAddinContext;
import com.ibm.rcp.editor.addin.addinspi.IRepositoryService;
import com.ibm.rcp.editor.addin.api.EAF;
import com.ibm.rcp.editor.addin.api.IEditorContext;
import com.ibm.rcp.editor.addin.monitor.EAFMonitor;

import java.io.File;
import java.net.URI;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.osgi.util.NLS;

/**
 * Responsible for building the menu from IAddinContext for integrated mode
 */
public class IntegratedMenuBuilder {

    private static final Logger LOGGER = Logger.getLogger(IntegratedMenuBuilder.class.toString());

    /**
     * building a same named menu under exist menu manager.
     * 
     * @param oldmenuManager
     * @param contexts
     * @return IMenuManager[]
     */
    public static IMenuManager[] build(IMenuManager oldmenuManager, IAddinContext[] contexts) {

        IMenuManager openFromMenu = buildOpenFromMenu(contexts);

        IMenuManager saveToMenu = buildSaveToMenu(contexts);

        // Each insert goes directly after "additions", so the later Save To insert lands above
        // Open From in the menu.
        oldmenuManager.insertAfter("additions", openFromMenu);
        oldmenuManager.insertAfter("additions", saveToMenu);
        // The array order is always Open From then Save To, whatever order they appear in within
        // the menu.
        return new IMenuManager[] { openFromMenu, saveToMenu };
    }

    /**
     * Build the 'Open From' sub menu
     * 
     * @param contexts
     * @return menuManager
     */
    private static IMenuManager buildOpenFromMenu(IAddinContext[] contexts) {

        IMenuManager menuManager = new MenuManager(UIMessage.OPEN_FROM_MENU);
        // Hidden even when it holds actions; only the caller can make it visible.
        menuManager.setVisible(false);
        for (int i = 0; i < contexts.length; i++) {

            // Contexts without repository support add nothing, so the submenu can end up empty.
            if (!(contexts[i] instanceof IRepositoryAddinContext))
                continue;

            final IRepositoryService repService = ((IRepositoryAddinContext) contexts[i])
                    .getRepositoryService();

            if (repService == null)
                continue;

            Action action = new Action() {
                public void run() {

                    // The context is looked up when the action runs, not when the menu is built,
                    // so the action follows whichever editor is active; with none active it does
                    // nothing.
                    IEditorContext ctx = EAF.getEditorManager().getActiveEditorContext();

                    if (ctx == null)
                        return;

                    // SWT.OPEN selects an open-style browse; the active editor's filters and
                    // current document path are passed so the service can match them.
                    URI uri = repService.browse(org.eclipse.swt.SWT.OPEN, ctx.getShell(), ctx
                            .getFilterExtensions(), ctx.getFilterNames(), ctx.getDocumentPath());
                    // No URI chosen means nothing to open.
                    if (uri == null) {
                        return;
                    }
                    LOGGER.info(NLS.bind(LogMessage.IntegratedMenuBuilder_Document_URI, uri));
                    // use eaf monitor to attach file monitor
                    File f = EAFMonitor.getMonitor().attachMonitor(uri);
                    // No copy could be made; the monitor has logged why.
                    if (f == null)
                        return;

                    // if it's savable, add content modified listener to the file
                    if (repService.isSavable()) {
                        // For a savable service, later changes to the local file are uploaded back
                        // through the synchronizer; otherwise the local file is made read-only.
                        EAFMonitor.getMonitor().addContentModifyListener(uri,
                                new FileContentSynchronizer(repService));

                    } else {

                        // set permissions to ReadOnly
                        f.setReadOnly();
                    }

                    // call openFrom()
                    if (ctx.openFrom(f.getAbsolutePath())) {
                        LOGGER.info(NLS.bind(LogMessage.IntegratedMenuBuilder_Document_Open_Successful,
                                uri));
                    } else {
                        LOGGER
                                .info(NLS.bind(LogMessage.IntegratedMenuBuilder_Document_Open_Failed,
                                        uri));

                    }
                }

            };

            // The label is the add-in context's name, so each repository gets its own entry.
            action.setText(contexts[i].getName());
            menuManager.add(action);

        }
        return menuManager;
    }

    /**
     * Build the 'Save To' sub menu
     * 
     * @param contexts
     * @return menuManager
     */
    private static IMenuManager buildSaveToMenu(IAddinContext[] contexts) {

        IMenuManager menuManager = new MenuManager(UIMessage.SAVE_TO_MENU);
        menuManager.setVisible(false);
        for (int i = 0; i < contexts.length; i++) {

            if (!(contexts[i] instanceof IRepositoryAddinContext))
                continue;

            final IRepositoryService repService = ((IRepositoryAddinContext) contexts[i])
                    .getRepositoryService();

            // Save To lists only services that can save, unlike Open From, which also lists
            // read-only ones.
            if (repService == null || !repService.isSavable())
                continue;

            Action action = new Action() {
                public void run() {

                    IEditorContext ctx = EAF.getEditorManager().getActiveEditorContext();

                    if (ctx == null)
                        return;

                    URI uri = repService.browse(org.eclipse.swt.SWT.SAVE, ctx.getShell(), ctx
                            .getFilterExtensions(), ctx.getFilterNames(), ctx.getDocumentPath());

                    // The URI is logged before the null check, so an empty browse result is logged
                    // as well.
                    LOGGER.info(NLS.bind(LogMessage.IntegratedMenuBuilder_Document_URI, uri));

                    if (uri == null)
                        return;

                    // The editor writes to this local file; uploading is left to the listener
                    // registered below.
                    File f = EAFMonitor.getMonitor().attachMonitor(uri);
                    // No copy could be made; the monitor has logged why.
                    if (f == null)
                        return;

                    // This repeats the build-time savable check, calling isSavable again at run
                    // time.
                    if (repService.isSavable()) {
                        EAFMonitor.getMonitor().addContentModifyListener(uri,
                                new FileContentSynchronizer(repService));

                    }

                    // Saving targets the local path, and the outcome is only logged.
                    if (ctx.saveTo(f.getAbsolutePath())) {
                        LOGGER
                                .info(NLS.bind(LogMessage.IntegratedMenuBuilder_Document_Save_Successful,
                                        uri));
                    } else {
                        LOGGER.info(NLS.bind(LogMessage.IntegratedMenuBuilder_Document_Save_Failed,
                                uri));

                    }
                }

            };

            action.setText(contexts[i].getName());
            menuManager.add(action);

        }
        return menuManager;

    }

}
