package com.ibm.rcp.editor.addin.addinspi;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

/**
 * This class extends <code>AbstractAddinAction</code>, and its
 * <code>isMenuBarAction()</code> returns <code>false</code>
 * and <code>isToolBarAction()</code> returns <code>true</code>.
 * <br><br>This is an abstract class for creating the toolbar dropdown action. The dropdown button 
 * uses the integrated UI, there is a little mark in the right side of the button, which indicates 
 * that the button is a drop down rather than a toggle button.
 */ 
public abstract class DropdownToolbarAddinAction extends AbstractAddinAction implements IWorkbenchWindowPulldownDelegate {
	
	
	/**
	 * Returns <code>true</code>.
	 * 
	 * @return <code>true</code>.
	 */
	public final boolean isToolBarAction() {
		// Final so that a dropdown action is only ever placed in the toolbar, never the menu bar.
		return true;
	}

	
	/**
	 * Returns <code>false</code>.
	 * 
	 * @return <code>false</code>.
	 */
	public final boolean isMenuBarAction() {
		return false;
	}
	

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getMenuCreator()
	 */
	@Override
	public IMenuCreator getMenuCreator() {
		// A new creator is returned on each call. Its dispose does nothing, so menus returned by
		// getMenu(Control) are not disposed here.
		return new IMenuCreator() {

			public void dispose() {
			}

			public Menu getMenu(Control control) {
				return DropdownToolbarAddinAction.this.getMenu(control);
			}

			public Menu getMenu(Menu menu) {
				// Only the toolbar form is supported; as a submenu this always returns no menu.
				return null;
			}
		};

	}

	/**
	 * Returns <code>AS_DROP_DOWN_MENU</code>.
	 * 
	 * @return <code>AS_DROP_DOWN_MENU</code>.
	 */
	public final int getStyle() {
		// Final so that subclasses always keep the dropdown style.
		return AS_DROP_DOWN_MENU ;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
	}

}
