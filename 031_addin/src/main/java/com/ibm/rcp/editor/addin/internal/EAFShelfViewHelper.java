package com.ibm.rcp.editor.addin.internal;

import com.ibm.rcp.editor.addin.addinspi.AbstractAddinShelfView;
import com.ibm.rcp.editor.addin.addinspi.IAddinContext;

import java.util.ArrayList;

import org.eclipse.ui.IViewPart;

public class EAFShelfViewHelper
{
	/**
	 * view parts list.
	 */
	private static ArrayList viewList = new ArrayList();
	/**
	 * single instance
	 */
	private static EAFShelfViewHelper instance = null;
	
	/**
	 * constructor
	 */
	private EAFShelfViewHelper()
	{
		super();
	}
	
	/**
	 * @return instance of this class
	 */
	public static synchronized EAFShelfViewHelper getInstance()
	{
		if(EAFShelfViewHelper.instance == null)
		{
			EAFShelfViewHelper.instance = new EAFShelfViewHelper();
		}
		return EAFShelfViewHelper.instance;
	}

	/**
	 * collect the shelf view ids of the provided add-ins
	 * @param addinContexts
	 * @return shelf view ids
	 */
	public String[] buildShelfView(IAddinContext[] addinContexts)
	{
		// Only collects ids and opens nothing. Null and empty ids are skipped, so the result can
		// be shorter than addinContexts.
		ArrayList panes = new ArrayList();
		//iterate add-in
		for(int i = 0; i < addinContexts.length; i++)
		{
			//get shelf view id
			String shelfViewId = addinContexts[i].getShelfViewId();
			//if it has a shelf view id, keep it
			if(shelfViewId != null && !shelfViewId.equals(""))
			{
				panes.add(shelfViewId);
			}
		}
		//convert it to an array and return it
		return (String[])panes.toArray(new String[panes.size()]);
	}

	/**
	 * iterate view parts to set visibility
	 * @param visible
	 */
	public void setVisible(boolean visible)
	{
		//iterate viewListArray
		for(int i = 0; i < viewList.size(); i++)
		{
			//get view part and set its visibility
			((AbstractAddinShelfView)viewList.get(i)).setVisible(visible);
		}
	}
	
	/**
	 * add provided view into viewList
	 * @param view
	 * @return true if view is added to list
	 */
	public boolean addShelfView(IViewPart view)
	{
		// The list is static and shared, and duplicates are not checked. Every view added must be
		// an AbstractAddinShelfView, or setVisible fails on the cast.
		return viewList.add(view);
	}
	
	/**
	 * remove provided view from viewList
	 * @param view
	 * @return true if view is removed from list
	 */
	public boolean removeShelfView(IViewPart view)
	{
		// Removes only the first equal entry.
		return viewList.remove(view);
	}
}
