package com.ibm.rcp.editor.addin.internal;

import com.ibm.rcp.editor.addin.addinspi.IAddinContext;

public class AddinContribution
{
	/**
	 * add-in visibility
	 */
	private boolean addinVisiblility = false;
	/**
	 * check if contribution is loaded.
	 */
	private boolean isLoaded = false;
	/**
	 * add-in contexts
	 */
	private IAddinContext[] addinContexts;	
	/**
	 * add-in menu helper
	 */
	private EAFMenuHelper editorMenuHelper;	
	/**
	 * add-in tool bar helper
	 */
	private EAFToolBarHelper editorToolBarHelper;	
	/**
	 * add-in shelf view helper
	 */
	private EAFShelfViewHelper editorShelfViewHelper;

	/**
	 * constructor
	 * @param addinContexts
	 */
	public AddinContribution(IAddinContext[] addinContexts)
	{
		super();
		this.addinContexts = addinContexts;
		// The menu helper is a singleton, so only the contexts from its first creation are ever
		// used by it.
		editorMenuHelper = EAFMenuHelper.getInstance(this.addinContexts);
		editorToolBarHelper = EAFToolBarHelper.getInstance();
		editorShelfViewHelper = EAFShelfViewHelper.getInstance();
	}
	
	/**
	 * load Menu,toolBar and ShelfView contribution.
	 */
	public synchronized void load()
	{
		// Builds only once. Repeat calls do nothing, so toolbar contributions and the registry
		// listener are not added twice.
		if(!isLoaded)
		{
			loadMenu();
			loadToolBar();
			loadShelfView();
			isLoaded = true;
		}
	}
	
	/**
	 * set add-in visibility
	 * @param addinVisiblility 
	 */
	public void setVisible(boolean addinVisiblility)
	{
		// An unchanged value skips all menu, toolbar and shelf view updates. Visibility starts
		// false, so a first setVisible(false) does nothing.
		if(this.addinVisiblility == addinVisiblility)
		{
			return;
		}
		editorMenuHelper.setVisible(addinVisiblility);
		editorToolBarHelper.setVisible(addinVisiblility);
		editorShelfViewHelper.setVisible(addinVisiblility);
		this.addinVisiblility = addinVisiblility;
	}
	
	/**
	 * load Menu
	 */
	private void loadMenu()
	{
	}
	
	/**
	 * load tool bar
	 */
	private void loadToolBar()
	{
		editorToolBarHelper.buildToolBar(this.addinContexts);
	}
	
	/**
	 * load ShelfView
	 */
	private void loadShelfView()
	{
		editorShelfViewHelper.buildShelfView(this.addinContexts);
	}
	
	/**
	 * get add-in visibility 
	 * @return add-in visibility
	 */
	public boolean getVisible()
	{
		return addinVisiblility;
	}
}
