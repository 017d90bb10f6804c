/*
 * Saves the active workbench part's editor view from a workbench pulldown delegate. init must run
 * first, because it stores the window and creates the internal save action that run, setEnabled
 * and the document lookups use. run first looks up a Document adapter from the active part. Only
 * if one exists does the internal action adapt the part to SEditorAbstractView and call save.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.standalone.ui.UIMessage;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

/**
 * Pulldown delegate that saves the active document.
 */
public class SaveDropDownAction
		implements IWorkbenchWindowPulldownDelegate, IWorkbenchWindowPulldownDelegate2
{

	private IWorkbenchWindow window;

	private IAction saveAction;

	private MenuManager dropDownMenuMgr;

	/**
	 * Constructs a new instance.
	 */
	public SaveDropDownAction()
	{
		super();
	}

	/**
	 * Defines the default action, which saves the active editor view.
	 */

	private void createDefaultAction()
	{
		// Create the default action.
		saveAction = new Action()
		{
			public void run()
			{
				// The page is used without a null check here. The guarded path is run(IAction),
				// whose getActiveDocument has already found a page and part.
				IWorkbenchPage page = window.getActivePage();
				IWorkbenchPart activePart = page.getActivePart();
				if (activePart != null)
				{
					SEditorAbstractView view = activePart
							.getAdapter(SEditorAbstractView.class);
					if (view != null)
					{
						view.save();
					}
				}
			}
		};

		saveAction.setText(UIMessage.getMessage("toolbar.save"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public Menu getMenu(Control parent)
	{
		// No pulldown menu is supplied by either getMenu overload.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#getMenu(org.eclipse.swt.widgets.Menu)
	 */
	public Menu getMenu(Menu parent)
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{
		if (dropDownMenuMgr != null)
		{
			dropDownMenuMgr.dispose();
			dropDownMenuMgr = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{
		this.window = window;
		createDefaultAction();
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action)
	{
		Document doc = getActiveDocument();
		// Without an active Document adapter nothing is saved, even if the part would adapt to an
		// editor view.
		if (null != doc)
		{
			saveAction.run();
		}
	}

	public boolean activeDocIsReadonly()
	{
		boolean rtn = false;
		Document doc = getActiveDocument();
		// With no window, page, part or document adapter, this reports false.
		if (null != doc && doc.isReadonly())
		{
			rtn = true;
		}
		return rtn;
	}

	private Document getActiveDocument()
	{
		if (window == null)
		{
			return null;
		}
		IWorkbenchPage page = window.getActivePage();
		if (page == null)
		{
			return null;
		}
		IWorkbenchPart activePart = page.getActivePart();
		if (activePart == null)
		{
			return null;
		}
		return activePart.getAdapter(Document.class);
	}

	public void setEnabled(boolean state)
	{
		// Before init there is no action, so the call has no effect. After init it sets only the
		// internal action's enabled state.
		if (saveAction != null)
		{
			saveAction.setEnabled(state);
		}
	}
}
