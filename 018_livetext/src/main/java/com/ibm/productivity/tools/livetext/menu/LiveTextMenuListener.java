/*
 * Adds a live text item to the tools menu while a rich document viewer of filter type 2 is active,
 * and removes it otherwise. On a document-open event it finds the tools menu and registers one
 * menu listener. Each time the menu is about to show, the listener rechecks the viewer type and
 * the live text preference. It then either inserts the item after the instant-correct entry or
 * strips every item it added. actionMap tracks added items by id, so a repeated show refreshes the
 * existing action instead of inserting a duplicate.
 */
package com.ibm.productivity.tools.livetext.menu;

import com.ibm.productivity.tools.core.viewer.IRichDocumentViewer;
import com.ibm.productivity.tools.livetext.Activator;
import com.ibm.productivity.tools.livetext.Messages;
import com.ibm.productivity.tools.ui.views.RichDocumentViewEvent;
import com.ibm.productivity.tools.ui.views.RichDocumentViewListener;
import com.ibm.rcp.autorecognizer.AutorecognizerPlugin;
import com.ibm.rcp.autorecognizer.internal.RecognizerRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.actions.ContentActionsRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * 
 * Listener used to add the live text item to the tools menu
 * and keep its state up to date
 *  
 *
 */
public class LiveTextMenuListener  implements RichDocumentViewListener {



    /**
     * Id of the top-level menu-bar entry treated as the tools menu.
     */
    private static final String TOOLS_MENU = "com.ibm.rcp.ui.toolsmenu";//$NON-NLS-1$
    /**
     * Action set id that a wrapped tools menu must carry to be accepted.
     */
    private static final String WRITER_MENU = "com.ibm.productivity.tools.writer.actionSet.menu";//$NON-NLS-1$

    public static final String DATA_SOURCE = ".datasource"; //$NON-NLS-1$
    public static final String DATA_COMMAND = ".table"; //$NON-NLS-1$

    /**
     * Anchor id after which the live text item is inserted; if the menu lacks it, the item is
     * appended at the end.
     */
    private static final String INSTANT_CORRECT = "document.Auto";//$NON-NLS-1$
    private static final String MODEL_DISIGNER = "document.ModelDesigner"; //$NON-NLS-1$
    private static final String LIVE_TEXT = "RecognizeDocLiveText"; //$NON-NLS-1$
    private static final String SEPARATOR = "separator_before"; //$NON-NLS-1$
    private static final String AUTO_CORRECT  = "AutoCorrectDlg"; //$NON-NLS-1$

    /**
     * Overwritten by every getWindow call and cleared on document close; createAction passes its
     * current value to new actions.
     */
    private IWorkbenchWindow window;

    /**
     * Created once and kept, so a non-null value also means the listener is already registered.
     */
    private IMenuListener menuListener;

    /**
     * Cached tools menu found by getToolsMenuManager; removeMailMenu also removes items from this
     * menu.
     */
    private IMenuManager menuManager;

    
    /**
     * Maps an item id to the contribution item this class added, with at most one entry per id
     * until removeMailMenu clears it.
     */
    private Map actionMap;
    
    public LiveTextMenuListener(){
        window = null;
        actionMap = new HashMap(); 
    }

    private IWorkbenchWindow getWindow() {
        // Reads the active window afresh on each call and caches it in the field as a side effect.
        window=PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window;
    }

    /*
     *@see RichDocumentViewListener#handleEvent(RichDocumentViewEvent)
     */
    public void handleEvent(RichDocumentViewEvent event) {
        // Type 2 goes to the open handler and type 4 to the close handler; other types are
        // ignored.
        switch (event.getType()) {

        case 2:
            handlePostDocumentOpen(event);
            break;

        case 4:
            handlePostDocumentClose(event);
            break;

        default:
            // do nothing
            break;
        }
    }

    /**
     * Clears the cached workbench window.
     * 
     * @param event the <code>RichDocumentViewEvent</code>
     */
    private void handlePostDocumentClose(RichDocumentViewEvent event) {
        // Only the window is dropped; the menu listener, the cached menu and the added items
        // remain.
        window = null;
    }

    /**
     * Registers the menu listener on the tools menu.
     * 
     * @param event the <code>RichDocumentViewEvent</code>
     */
    private void handlePostDocumentOpen(RichDocumentViewEvent event) {
        if (!checkType()) {
            return;
        }

        // Registers at most once, because later open events find menuListener set and skip this
        // block. If no tools menu is found, the listener is not created and the next open event
        // tries again.
        if (menuListener == null) {
            IMenuManager menuManager = getToolsMenuManager();
            if (menuManager != null) {
                menuManager.addMenuListener(getMenuListener());
            }
        }
    }

    private IMenuManager getToolsMenuManager() {
        if (menuManager == null) {

            // Scans only the top-level menu bar items; the cast requires the active window to be
            // the internal WorkbenchWindow class.
            IContributionItem[] items = ((WorkbenchWindow) getWindow()).getMenuManager().getItems(); 
            for (int i = 0; i < items.length; i++) {
                if (items[i].getId().equals(TOOLS_MENU)) {
                    // An action set wrapper is accepted only if it comes from WRITER_MENU and
                    // wraps a menu manager; a plain menu manager with the tools id is taken
                    // directly.
                    if (items[i] instanceof ActionSetContributionItem) {
                        ActionSetContributionItem item = (ActionSetContributionItem) items[i];
                        if (item.getActionSetId().equals(WRITER_MENU)) {
                            IContributionItem manager = item.getInnerItem();
                            if (manager instanceof IMenuManager) {
                                menuManager = (IMenuManager) manager;
                                break;
                            }
                        }
                    } else if (items[i] instanceof IMenuManager) {
                        menuManager = (IMenuManager) items[i];
                        break;
                    }
                }
            }
        }
        // Null when nothing matched, in which case the next call scans again.
        return menuManager;
    }

    private IMenuListener getMenuListener() {
        if (menuListener == null) {
            menuListener = new IMenuListener() {

                public void menuAboutToShow(IMenuManager manager) {
                    handleMenuAboutToShow(manager);
                }
            };
        }
        return menuListener;
    }

    /**
     * True only when the active window, page and part exist and the part adapts to an
     * IRichDocumentViewer whose filter type is 2. Each getWindow call here also refreshes the
     * window field.
     */
    private boolean checkType() {
        if (getWindow() != null && getWindow().getActivePage() != null
                && getWindow().getActivePage().getActivePart() != null) {
            Object adaptable = getWindow().getActivePage().getActivePart()
                    .getAdapter(IRichDocumentViewer.class);
            if (adaptable != null) {
                if (((IRichDocumentViewer) adaptable).getFilterType() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the live text menu item.
     * 
     * @param manager the menu about to be shown
     */
    private void handleMenuAboutToShow(IMenuManager manager) {
        // Rechecked on every show because the active part may have changed since registration; a
        // failing check removes whatever this class added.
        if (!checkType()) {
            //items removed from mailmenu, removed given dynamic item
            removeMailMenu();
            return;
        }

        if (!isLiveTextEnabled()) {
            //if livetext preference unchecked, removed given dynamic item
            removeMailMenu();
            return;
        }

        // Runs after checkType has refreshed the window field, so a newly created action receives
        // the current window.
        insertAfter(manager, INSTANT_CORRECT, LIVE_TEXT, false);
    }

    protected boolean isLiveTextEnabled() {
        IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
        boolean b = preferenceStore.getBoolean("SmartTag/StartupEnable");//$NON-NLS-1$
        // Parsed as (recognizers present and preference on) or any content type enabled. For
        // example, with no recognizers, the preference on and one enabled content type, the result
        // is true; with recognizers, the preference off and no enabled content type, it is false.
        if ( hasAutoRecognizerEnable() && b || hasContentTypeEnable()){
            return true;
        }else{
            return false;
        }
    }

    private void insertBefore(IMenuManager manager, String at, String before,
            boolean isSeparator) {
        IContributionItem item;
        // Same flow as insertAfter, but a new item is placed before the anchor instead of after
        // it.
        IContributionItem beforeItem = (IContributionItem)actionMap.get(before);
        if (beforeItem != null){
            if (beforeItem instanceof ActionContributionItem){
                ((ILiveTextAction ) ((ActionContributionItem)beforeItem).getAction()).selectionChanged();
            }
        }else{
            IContributionItem atItem = manager.find(at);
            item = createItem(before, isSeparator);     
            if (atItem != null) {
                if (beforeItem == null) {
                    manager.insertBefore(at, item);
                }
            } else {
                manager.add(item);
            }
            actionMap.put(before, item);
            
        } 
    }  
    
    private void removeMailMenu() {
        // Removes every tracked item from the cached tools menu, then empties the map so the next
        // successful show creates fresh items.
        Collection collection = actionMap.values();
        for (Iterator ite = collection.iterator(); ite.hasNext();){
            IContributionItem item = (IContributionItem) ite.next();
            menuManager.remove(item);
        }
        actionMap.clear();
    }

    private void insertAfter(IMenuManager manager, String at, String after,
            boolean isSeparator) {
    	IContributionItem item;
        // An item already tracked for this id is not reinserted; if it is an action item, only its
        // checked and enabled state is refreshed.
        IContributionItem afterItem = (IContributionItem)actionMap.get(after);
        if (afterItem != null){
            if (afterItem instanceof ActionContributionItem){
                ((ILiveTextAction ) ((ActionContributionItem)afterItem).getAction()).selectionChanged();
            }
        }else{
            // For a new id, the item is created, placed after the anchor if the menu has one or at
            // the end otherwise, and tracked under the id.
            IContributionItem atItem = manager.find(at);
            item = createItem(after, isSeparator);      
            if (atItem != null) {
                if (afterItem == null) {
                    manager.insertAfter(at, item);
                }
            } else {
                manager.add(item);
            }
            actionMap.put(after, item); 
        } 
    }

    private int findItem(String id) {
        // Returns the index of the first item with this id from the WRITER_MENU action set, or 0
        // when none matches, so a match at index 0 looks the same as no match.
        IContributionItem[] items = menuManager.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getId().equals(id)) {
                if (items[i] instanceof ActionSetContributionItem) {
                    ActionSetContributionItem item = (ActionSetContributionItem) items[i];
                    if (item.getActionSetId().equals(WRITER_MENU)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Creates the indicated menu item's contributions.
     * 
     * @param id the id of the item
     * @param separator whether a separator is to be created
     * 
     * @return the newly created <code>IContributionItem</code>
     */
    private IContributionItem createItem(String id, boolean separator) {
        IContributionItem item = null;
        // A separator is made for any id, but an action item only for the live text id; any other
        // id yields null.
        if (separator) {
            item = new Separator(id);
        } else {
            if (id.equals(LIVE_TEXT)) {
                item = new ActionContributionItem(createAction(id));
            }

        }
        return item;
    }

    /**
     * Creates the indicated menu item's action
     * 
     * @param id the id for which an action item is to be created
     * 
     * @return the newly created <code>IAction</code>
     */
    private ILiveTextAction createAction(String id) {

        // Id, window and initial checked state are set before the action is wrapped, so the item
        // shows the preference value when first displayed.
        ILiveTextAction action = new LiveTextAction(Messages.getString("LiveTextMenuListener.LIVETEXT_MENUITEM"));
        action.setId(id);
        action.init(window);
        action.selectionChanged();
        return action;
    }
 
    private boolean hasContentTypeEnable() {
        boolean hasContentTypeEnabled = false;
        // True as soon as one actionable content type reports enabled; false for an empty array.
        IContentType[] conentTypes = ContentActionsRegistry.getDefault().getActionableContentTypes();
        for(int i = 0; i < conentTypes.length; i++){
            if (conentTypes[i].isEnabled()){
                hasContentTypeEnabled = true;
                break;
            }   
        }
        return hasContentTypeEnabled;
    }

    private boolean hasAutoRecognizerEnable() {
        // getRecognizer is called first and its result discarded; the answer is whether the
        // registry count is above zero.
        AutorecognizerPlugin.getRecognizer();
        if (RecognizerRegistry.getInstance().count() > 0) {
            return true;
        } else {
            return false;
        }       
    }

}
