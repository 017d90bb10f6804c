/*
 * Shows a toolbar drop-down whose button copies one chosen sub action, the default. The button
 * takes that action's image, disabled image, text, tooltip, enabled state and checked state, and
 * clicking the button runs that action. The default is stored for each control in a
 * ToolbarController under this item's id. The image getters reload it through updateDefaultAction,
 * which falls back to a menu-list child when nothing is stored. Each sub action keeps this drop
 * down as its parent, so a listener that sees one become checked calls actionRun to make it the
 * new default.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.internal.core.util.BarStatusManager;
import com.ibm.productivity.tools.ui.toolbar.SODCToolbarManager;
import com.ibm.productivity.tools.ui.toolbar.internal.ToolbarController;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

public class DropDownWithChangedDefaultAction extends DropDownAction implements ISODCToolBarItem {
    
    /**
     * When true, updateAction leaves the text and tooltip alone, so the drop down keeps its own
     * label instead of the default action's.
     */
    private boolean hasText = false;
    /**
     * Captured by setHasText; while hasText is false, setDefaultAction(null) picks the child whose
     * text equals this before falling back to the first child.
     */
    private String originalText = null;
    
    //the DropDown will have a default action for image, text, ToolTip etc. 
    //it will change when its submenus are executed.
    

	ToolbarController toolbarcontroller = null;
    
    /*
     * Creates a dropDown action for the given window.
     */
    public DropDownWithChangedDefaultAction(IWorkbenchWindow window){
    	
    	super(window);
    }
    
    /*
     * Creates a dropDown action with a default action and a list of menu items,
     * and registers this drop down as the parent of its sub actions.
     */
    public DropDownWithChangedDefaultAction(IWorkbenchWindow window, IAction defaultDropAction, List dropDownMenuList){
    	super(window, defaultDropAction, dropDownMenuList);
    	// Without this, SubAction.getParent would not return this drop down, and checked-status
    	// events could not switch the default.
    	initSubAction();
    }
    
	
	
	/* 
	 * Builds a DropDown object from a default action and a menu list,
	 * useful when the default action is different from the first one in the list.
	 */
	public DropDownWithChangedDefaultAction(IAction defaultAction, List menuList)
	{
		super(defaultAction, menuList);
		initSubAction();
	}
	
	
	public void setHasText(boolean isHasText)
	{
		// Set before the check below, so originalText is kept even when the early return leaves
		// hasText unchanged.
		this.originalText = getText();
		
		// Example: drop down text "Bold" with a child also titled "Bold" returns early, so hasText
		// stays false and the label keeps following the default action.
		if(getText() != null && menuList != null && menuList.size() > 0)
		{
			//if there is text for the drop down and a sub action has the same text,
			//the flag is left unchanged.
			for( int i=0; i<menuList.size(); i++ )
			{
				if(menuList.get(i) instanceof ActionContributionItem)
				{
					// Precondition: every ActionContributionItem in menuList holds a SubAction, or
					// this cast throws.
					SubAction subAction = (SubAction)((ActionContributionItem)menuList.get(i)).getAction();
					if(getText().equals(subAction.getText()))
						return;
				}
			}
		}
		
		hasText = isHasText;
	}
	
	
	public void actionRun(IAction subAction)
	{
		// Ids are compared, not instances, so any action sharing the current default's id is
		// ignored.
		if(defaultDropAction != null && defaultDropAction.getId().equals(subAction.getId()))
			return;
		//if the subAction is already the default one, we do not need to do anything.
		
		
		//if the subAction is not the default, we need to change the default to the subAction.
		setDefaultAction( subAction );
        
        //update the drop down buttons.
		updateAction();
		
        //update the statuses of drop down buttons.
        updateState();
	}
	
	
	private void initSubAction()
	{
		if(menuList != null && menuList.size() > 0 )
		{
			for( int i=0; i<menuList.size(); i++ )
			{
				if(menuList.get(i) instanceof ActionContributionItem)
				{
					SubAction subAction = (SubAction)((ActionContributionItem)menuList.get(i)).getAction();
					subAction.setParentAction(this);
				}
			}
		}
	}
	
	@Override
	public ImageDescriptor getDisabledImageDescriptor()
	{
        // Reloads the default stored for the active control first, so the image shown always
        // belongs to that control's default.
        updateDefaultAction();
        
        //use the disabled image of the default action, if it has one.
        ImageDescriptor image = defaultDropAction.getDisabledImageDescriptor();
        if( image == null )//otherwise fall back to the drop down's own disabled image.
        	image = super.getDisabledImageDescriptor(); 
		return image;
	}
	
    
    
    @Override
    public ImageDescriptor getImageDescriptor() {
        updateDefaultAction();
        
        //if there is an action corresponding to the image, we should remain the image same as the action's.
        ImageDescriptor image = defaultDropAction.getImageDescriptor();
        if( image == null )										//if there is no picture, we use
			image = super.getImageDescriptor(); 				//the drop down's own picture.
        return image;
    }

    
    
    //update the image, tooltip and text of the drop down button from information of the default action.
    private void updateDefaultAction()
    {    	
		// With no active control nothing can be looked up, so a default is chosen from the menu
		// list and nothing is stored.
		SuperODCControl soc = BarStatusManager.getSuperODCControl();
		if(soc != null)
		{
			//get the stored default action from the toolbar controller.
			toolbarcontroller = SODCToolbarManager.getInstance().getToolbarController(soc);
			// Returns what setDefaultAction or a status listener stored under this drop down's id
			// for this control.
			defaultDropAction = (IAction)toolbarcontroller.getItemInfo(getId());		
			
			if(defaultDropAction == null)//no stored default action, fall back to one from the menu list.
				setDefaultAction(null);
		}
		else
			
			setDefaultAction(null);
		// Runs on both branches, so the button's look and state are refreshed whether the default
		// was loaded or newly picked.
		updateAction();
        
        //update the statuses of drop down buttons.
        updateState();
    }

    
    
    //sets the given action as default and stores it; with null, picks one from the menu list.
    private void setDefaultAction(IAction action) 
    {
		if(action == null)
		{
			
			// The text match is tried only when the drop down does not keep its own text;
			// otherwise the first child wins.
			if(!hasText && originalText != null && menuList != null && menuList.size() > 0 )
			{
					//look for the child whose text matches the original text of this drop down.
					for( int i=0; i<menuList.size(); i++ )
					{
						if(!(menuList.get(i) instanceof ActionContributionItem))
							continue;
						SubAction subAction = (SubAction)((ActionContributionItem)menuList.get(i)).getAction();
						
						if(originalText.equals(subAction.getText()))
						{
							setDefaultAction(subAction);
							return;
						}
					}
			}
			//we get the first child.
			setDefaultAction(((ActionContributionItem)menuList.get(0)).getAction());
		}
		else
		{
			defaultDropAction = action;
			SuperODCControl soc = BarStatusManager.getSuperODCControl();
			if(soc != null)
			{
				toolbarcontroller = SODCToolbarManager.getInstance().getToolbarController(soc);
				// Stored per control, so switching controls can restore a different default for
				// the same drop down.
				toolbarcontroller.storeItemInfo( getId(), action );
			}
		}

    }

    
    //according to the default action, we update the drop down button's image, text, tooltip.
    private void updateAction() {
   		if (defaultDropAction == null)
			return;
		
	    ImageDescriptor image = defaultDropAction.getImageDescriptor();
	    if (image != null)
	        setImageDescriptor(image);
	    
	    image = defaultDropAction.getDisabledImageDescriptor();
	    if (image != null)
	        setDisabledImageDescriptor(image);
	    
	    //here, we need to check if we need to use the action's text, since there maybe a text already set into the action object.
	    if( !hasText )
	    {
		    String text = defaultDropAction.getText();
		    // Copied even when null, so the drop down can lose its label if the default action has
		    // none.
		    setText(text);
	    	
		    String tips = defaultDropAction.getToolTipText();
		    // An empty tooltip falls back to the text just set on the line above.
		    if(tips != null && tips.length() >= 1)
		    	setToolTipText(tips);
		    else
		    	setToolTipText(getText());

	    }
	}
	
    
    
    private void updateState() {
    	if (defaultDropAction == null)
    		return;
    	
		// The button's enabled and checked flags only follow the default action, never the other
		// children.
		setEnabled(defaultDropAction.isEnabled());
		setChecked(defaultDropAction.isChecked());		
	}

	//runs only the default action of the drop down.
	@Override
    public void run() 
    {			
		if(defaultDropAction != null)
			defaultDropAction.run();
	}
	
	
	//creates one status listener for each action in the menu list.
	@Override
	public IToolBarStatusListener[] getStatusListeners()
	{
		ArrayList listenersList = new ArrayList();
		// Unlike the other loops, this one does not check menuList for null.
		for( int i=0; i<menuList.size(); i++ )
		{
			IContributionItem item = (IContributionItem)menuList.get(i);
			if(item instanceof ActionContributionItem)
			{
				final IAction newItem = ((ActionContributionItem)item).getAction();
				IToolBarStatusListener listener = new IToolBarStatusListener()
				{
					// Remembers the last checked value per listener, so only an
					// unchecked-to-checked change triggers actionRun; repeated "true" events do
					// nothing.
					private boolean oldStatus = false;
					@Override
					public String getActionName()
					{
						return newItem.getId();
					}
					
					
					@Override
					public void statusChanged(ToolBarEvent event)
					{     
						// The enabled flag is applied for every event, whatever its status value.
						newItem.setEnabled(event.IsEnabled);						
						if(event.status instanceof Boolean)
						{
							//setting the check status in case of setChecked is called when status is null.
							newItem.setChecked(((Boolean)event.status).booleanValue());
							
							boolean newIsChecked = newItem.isChecked();
							
							//only a change from unchecked to checked makes the sub action the default one.
							if(!oldStatus && newIsChecked && newItem instanceof SubAction)
							{
								SubAction subActoin = (SubAction)newItem;
								DropDownWithChangedDefaultAction parent = subActoin.getParent();						
								if(parent != null)
									parent.actionRun(subActoin);
							}
							oldStatus = newIsChecked;
						}
						else
						{
							// A non-Boolean status, null included, unchecks the item and resets
							// oldStatus, so a later true event switches the default again.
							newItem.setChecked(false);
							oldStatus = false;
						}
						

						// for the scenario that, this status changed event happens after this dropdown has already been operated. 
						// next statements are only for checking if we need to use this sub action as the default action for this drop down.
						if(defaultDropAction != null )
						{
							// When the event concerns the current default, it is stored again for
							// the event's control and the button's state is refreshed from it.
							if( defaultDropAction.getId().equals(newItem.getId()) )
							{
								if(event.control != null)
								{
									toolbarcontroller = SODCToolbarManager.getInstance().getToolbarController(event.control);
							    	toolbarcontroller.storeItemInfo(getId(), newItem);
								}
								defaultDropAction = newItem;
								updateState();
							}
						}
					}
				};
				listenersList.add(listener);
			}
		}
		IToolBarStatusListener[] listeners = new IToolBarStatusListener[listenersList.size()];
		// The array is sized to the list, so toArray fills it and returns it.
		listeners = (IToolBarStatusListener[])listenersList.toArray(listeners);
		return listeners;
	}

}
