package com.ibm.rcp.editor.addin.internal;

import com.ibm.rcp.editor.addin.addinspi.IAddinContext;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Singleton that builds the add-in menus once and toggles their visibility.
 */
public class EAFMenuHelper
{	
	/**
	 * standalone menu manager
	 */
	private IMenuManager standaloneMenu;	
	/**
	 * integrated menu manager
	 */
	private IMenuManager[] integratedMenu;
	/**
	 * parent of integrated menu
	 */
	private IMenuManager integratedMenuParent;
	/**
	 * Flag indicating that whether the menu has been initialized .
	 */
	private boolean bMenuInit = false;
	/**
	 * add-in Contexts
	 */
	private IAddinContext[] addinContexts;
	/**
	 * single instance.
	 */
	private static EAFMenuHelper instance = null;
	
	/**
	 * constructor
	 * @param addinContexts
	 */
	private EAFMenuHelper(IAddinContext[] addinContexts)
	{
		super();
		this.addinContexts = addinContexts;
	}
	
	/**
	 * @param addinContexts
	 * @return editorMenuHelper
	 */
	public static synchronized EAFMenuHelper getInstance(IAddinContext[] addinContexts)
	{
		// Only the contexts from the first call are kept; arguments to later calls are ignored.
		if(EAFMenuHelper.instance == null)
		{
			EAFMenuHelper.instance = new EAFMenuHelper(addinContexts);
		}
		return EAFMenuHelper.instance;
	}
	
	/**
	 * set menu visible and update menu
	 * @param visible
	 */
	public void setVisible(boolean visible)
	{				
		// Menus are built on first use because they need an active workbench window. While none
		// exists, init stays pending and runs again on the next call.
		initMenu();
		if(!bMenuInit)
		{
			return;
		}

		if(standaloneMenu != null)
		{
			standaloneMenu.setVisible(visible);
		}
		WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(window != null)
		{
			//This update is for when standaloneMenu sets visible as true, it would to be shown.
			window.getMenuBarManager().update(true);
		}
		
		for(int i = 0; i < integratedMenu.length; i++)
		{
			if(integratedMenu[i] != null)
			{
				integratedMenu[i].setVisible(visible);
			}	
		}
		
		//This update is for when integrated menu found, we need to update the parent menu to set the added menu's visibility.
		integratedMenuParent.update(true);
	}

	/**
	 * initiate menus
	 */
	private void initMenu()
	{
		if(bMenuInit)
		{
			return;
		}
		// The active window is cast to WorkbenchWindow to reach its menu bar manager.
		WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(window == null)
		{
			return;
		}

		//get integrated menu parent manager, currently it is fixed as "file" pull down menu
		integratedMenuParent = (IMenuManager) window.getMenuBarManager().find("file");
		// create new standalone menu to build
		standaloneMenu = StandaloneMenuBuilder.build(this.addinContexts);
		//get integrated menu to build
		integratedMenu = IntegratedMenuBuilder.build(integratedMenuParent, this.addinContexts);
		
		//set menu build status
		bMenuInit = true;	
	}
}
