package com.ibm.rcp.editor.addin.internal;

import com.ibm.rcp.editor.addin.addinspi.AbstractAddinAction;
import com.ibm.rcp.editor.addin.addinspi.DropdownToolbarAddinAction;
import com.ibm.rcp.editor.addin.addinspi.IAddinContext;
import com.ibm.rcp.editor.addin.api.EAF;
import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Instantiated by the registry for each control in the generated control set. Its id is the
 * encoded add-in action id.
 */
public class EAFToolBarContributionItem extends ContributionItem implements
		ISContributionItem, IExecutableExtension
{
	/**
	 * action contributionItem
	 */
	private SActionContributionItem actionContributionItem = null;
	/**
	 *action
	 */
	private IAction action = null;
	/**
	 * id
	 */
	private String id = null;

	/**
	 * Fill the toolBar with the contributionItem
	 */
	public void fill(SToolBar parent, int index)
	{
		// The action is looked up once and kept, so later fills reuse it.
		if (action == null)
		{
			action = getAction();
		}

        // Anything that is not an add-in action fills nothing in the toolbar.
        if (action != null && action instanceof AbstractAddinAction)
        {
			//register EditorContextChangeListener
            EAF.getEditorManager().addEditorContextChangeListener((AbstractAddinAction) action);
			//if there is no active editor context, keep the action disabled
            if(EAF.getEditorManager().getActiveEditorContext() == null)
            {
            	// With no active editor, the action starts disabled.
            	action.setEnabled(false);
            }
			//New action contribution item with the action.
            actionContributionItem = new SActionContributionItem(action);
            //if need text, set mode to MODE_FORCE_TEXT
            if(((AbstractAddinAction)action).isShowText())
            {
            	actionContributionItem.setMode(SActionContributionItem.MODE_FORCE_TEXT);
			}
            //fill action contribution item in toolBar
            actionContributionItem.fill(parent, index);
        }
	}

	/**
	 * Fill the coolBar with the contributionItem
	 */
	public void fill(SCoolBar parent, int index)
	{
        if (action == null)
        {
            action = getAction();
        }
        actionContributionItem = new SActionContributionItem(action);
        actionContributionItem.fill(parent, index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.jface.action.ISContributionItem#getId()
	 */
	@Override
	public String getId()
	{
		// An id set on the item itself wins over the one from the configuration element.
		if (super.getId() == null)
		{
			return id;
		}
		else
		{
			return super.getId();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IExecutableExtension#
	 * setInitializationData(org.eclipse.core.runtime.IConfigurationElement,
	 * java.lang.String, java.lang.Object)
	 */
	public void setInitializationData(IConfigurationElement config, String name,
			Object data) throws CoreException
	{
		// This attribute is the id written by EAFToolBarHelper for the control element.
		String aString = config.getAttribute("id");

		if (aString != null)
		{
			this.id = aString;
		}
	}

	/**
	 * @return action
	 */
	public IAction getAction()
	{
		String actionId = this.getId();
		if (actionId != null && actionId.length() != 0)
		{
			// Null or empty ids never reach the lookup and give null.
			IAction action = new ActionWrapper().getAction(actionId);
			if (action != null)
			{
				return action;
			}
		}
		return null;
	}

	/**
	 * Action Wrapper.
	 */
	class ActionWrapper
	{	
		/**
		 * add-in contexts
		 */
		IAddinContext[] aclist = EAF.getAddinManager().getAddinContexts();
		
		/**
		 * retrieve certain add-in and get action instance
		 * @param actionId
		 * @return the tool bar action with the given id, or null
		 */
		public IAction getAction(String actionId)
		{
			if (aclist == null)
			{
				return null;
			}

			for (int i = 0; i < aclist.length; i++)
			{
				AbstractAddinAction[] actionlist = aclist[i].getActions();
				if (actionlist == null)
				{
					continue;
				}
				for (int j = 0; j < actionlist.length; j++)
				{
					if (actionlist[j] == null)
					{
						continue;
					}
					// The first toolbar action with a matching id wins, so a duplicate id in a
					// later add-in is never found.
					if (actionId.equals(actionlist[j].getId()) && actionlist[j] instanceof AbstractAddinAction &&actionlist[j].isToolBarAction())
					{
						// Dropdown actions are initialized on every lookup, with the active window
						// or null if there is no workbench.
						if(actionlist[j] instanceof DropdownToolbarAddinAction)
						{
							IWorkbenchWindow wwindow = null;
							if (PlatformUI.getWorkbench() != null)
							{
								wwindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
							}
							((DropdownToolbarAddinAction)actionlist[j]).init(wwindow);
						}
						return actionlist[j];
					}
				}
			}
			return null;
		}
	}
}
