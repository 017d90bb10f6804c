/*
 * Turns the item declarations of the toolbar bundle's "toolbarItems" extension point into JFace
 * actions. Class initialization calls initConfig, which fills the shared toolbarItems map with one
 * ToolbarItem per id and then sets bInitialized so that later calls return at once. createAction
 * and createDrawingPanelAction look an id up in that map and map the item's style string to an
 * action style. They set icons through getImageDescriptor and texts through getResourceString,
 * where a leading "%" marks a key in the toolbar resource bundle. A pulldown or dropdown item
 * lists child ids, and each child is looked up in the same map to build a menu entry.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;

public class ToolBarActionFactory {
	private static final ILogger logger =    LoggerAdvisor.getLogger(SuperODCPlugin.class);
    /**
     * Holds the attributes of one "Item" element. The constructor defaults tooltip to "" and style
     * to "push", and initConfig replaces them only with non-null attributes, so neither is ever
     * null when the factory reads them.
     */
    private class  ToolbarItem
    {
    	String id = "";
    	String label;
    	String icon;
    	String disabledIcon;
    	String tooltip;
    	String style;
    	/**
    	 * Ids of the child menu items (or "Seperator").
    	 */
    	List menuItem = null;
    	/**
    	 * Creates the list on first use. initConfig creates the list before adding children, so
    	 * there this call only appends.
    	 */
    	public void addMenuItem(String id)
    	{
    		if(menuItem == null)
    			menuItem = new ArrayList();
    		menuItem.add(id);
    	}
    	
    	/**
    	 * ID becomes the map key. label, icon and disabledIcon stay null until an attribute sets
    	 * them.
    	 */
    	public ToolbarItem(String ID)
    	{
    		id = ID;
    		label = null;
    		icon = null;
    		disabledIcon = null;
    		tooltip = "";
    		style = "push";
    	}
    }
    /**
     * Toolbar items keyed by id.
     */
    static Map toolbarItems;
    /**
     * Set at the end of initConfig. Later calls, including the one at the start of createAction,
     * then skip reloading.
     */
    static boolean bInitialized = false;

    static {
    	// Runs once the bInitialized initializer above has already run, because static
    	// initializers run in textual order. resourceBundle is assigned null only after this
    	// block, which does no harm because initConfig never calls getResourceString.
    	initConfig();
    }

    private static ResourceBundle resourceBundle = null;

   
    /**
     * Decides BiDi from the platform locale prefix. For example, "ar_EG" or "he" gives true and
     * "en_US" gives false.
     */
    public static boolean isBiDi()
   	{
       	String locale = Platform.getNL();
       	if (locale.startsWith ("ar") || locale.startsWith ("he") || locale.startsWith ("iw"))
       		return true;
       	else 
       		return false;
   	}
    /**
     * Load the toolbar items from the "toolbarItems" extension point.
     */
    static synchronized void initConfig()
    {
    	// The synchronized method and this flag together keep the extension registry from being
    	// read more than once.
    	if(bInitialized)
    		return;
    	toolbarItems = new HashMap();
        IExtensionRegistry registry =  Platform.getExtensionRegistry();
        Bundle bundle = Platform.getBundle("com.ibm.productivity.tools.ui.toolbar");    	
    	IExtensionPoint extension = registry.getExtensionPoint(bundle.getSymbolicName(), "toolbarItems");
    	String name;
    	if (extension != null)
    	{
    		IExtension[] extensions = extension.getExtensions();
    		
    		// The instance exists only because ToolbarItem is a non-static inner class and needs
    		// an enclosing object for factory.new.
    		ToolBarActionFactory  factory = new ToolBarActionFactory();
    		for (int i=0;i<extensions.length;i++)
    		{
    			IConfigurationElement[] configElements =  extensions[i].getConfigurationElements();
    			for (int j=0;j<configElements.length;j++)
    			{
    				name = configElements[j].getName();
    				// Only elements named "Item" become entries; any other element name is
    				// ignored.
    				if(name.equals("Item"))   {
    					String value = configElements[j].getAttribute("id");
    					// Items with a missing or empty id are skipped entirely.
    					if(value == null || value.length()<1)
    						continue;
    					ToolbarItem item = factory.new ToolbarItem(value);
    					value = configElements[j].getAttribute("label");
    					if(value != null)
    						item.label = value;

    					value = configElements[j].getAttribute("icon");
    					if(value != null)
    						item.icon = value;
    					value = configElements[j].getAttribute("disabledIcon");
    					if(value != null)
    						item.disabledIcon = value;
    					
						// The _bidi attributes are read after the normal icons, so they win in
						// BiDi locales. If a _bidi attribute is absent, the normal icon stays.
						if (isBiDi())// BiDi locales override the icons with the _bidi variants
						{
    					value = configElements[j].getAttribute("icon_bidi");
    					if(value != null)
    						item.icon = value;

    					value = configElements[j].getAttribute("disabledIcon_bidi");
    					if(value != null)
    						item.disabledIcon = value;
						}

    					value = configElements[j].getAttribute("tooltip");
    					if(value != null)
    						item.tooltip = value;
    					value = configElements[j].getAttribute("style");
    					if(value != null)
    						item.style = value;
    					
    					//Only dropdown and pulldown types support childnodes.
    					if(item.style.equalsIgnoreCase("pulldown")||item.style.equalsIgnoreCase("dropdown"))
    					{
    						IConfigurationElement[] child = configElements[j].getChildren();
    						// A "Seperator" child is stored as the literal marker "Seperator",
    						// whatever its id. Any other child without an id is dropped.
    						if(child!=null)
    						{
    							// The list is replaced even when there are no children. A pulldown
    							// with no children therefore ends up with an empty list, which
    							// createAction treats as having no menu.
    							item.menuItem = new ArrayList();
    							for(int k=0;k<child.length;k++)
    							{
    								value = child[k].getAttribute("id");
    								if(child[k].getName().equals("Seperator"))
    								{
    									value = "Seperator";
    								}
    								if(value != null)
    									item.addMenuItem(value);
    							}
    						}
    					}
    					 //for the action like "Previous, Next", more than one id is defined in plugin.xml, should split to separate buttons
     			       	  //like "com.ibm.productivity.tools.core.ui.viewmenu.gotoprevious,com.ibm.productivity.tools.core.ui.viewmenu.gotonext",
    			       	if(item.id.indexOf(",") > 0)
    			       	{
    			       		// Splits a comma-separated id into separate entries that share all
    			       		// attributes and the same menuItem list. For example, "a,b" yields
    			       		// keys "a" and "b". Parts are not trimmed, so "a, b" yields " b".
    			       		// Because the test is indexOf > 0, an id that starts with a comma is
    			       		// stored whole.
    			       		String[] ids = item.id.split(",");
    			       	    for(int l = 0;l < ids.length;l++)
    			       	    {
    			       	    	ToolbarItem item1 = factory.new ToolbarItem(ids[l]);
    			       	    	item1.disabledIcon = item.disabledIcon;
    			       	    	item1.icon = item.icon;
    			       	    	item1.label = item.label;
    			       	    	item1.menuItem = item.menuItem;
    			       	    	item1.style = item.style;
    			       	    	item1.tooltip = item.tooltip;
    			       	    	// If the same id is declared again later, put replaces the earlier
    			       	    	// entry.
    			       	    	toolbarItems.put(item1.id, item1);
    			       	    }
    			       	}
    			       	else
    			       	{
    			       		toolbarItems.put(item.id, item);
    			       	}
    				  }
    			}
    		}
    	}
    	// The flag is set even when the extension point is absent, which leaves the map empty.
    	bInitialized = true;
    }
    
    /**
     * @method  createAction
     * @memberof ToolBarActionFactory
     * @description create action from ToolBarActionFactory
     * @param  id
     */
    public static IAction createAction(String id)
    {
        initConfig();
		Object newAction = null;
		
		if(newAction == null)
		{
	    	ToolbarItem item = (ToolbarItem)toolbarItems.get(id);
	    	if(item==null)
	    	{
	    	   	// An unknown id yields a CommonAction built with the string "null" rather than
	    	   	// returning null, so callers always get an action.
	    	   	newAction = new CommonAction("null");
	    	   	return (IAction)newAction;
	    	}
	    	
	    	// Style names are compared without case. For example, "Toggle" maps to AS_CHECK_BOX,
	    	// and an unrecognized style such as "menu" stays a push button.
	    	int actionStyle = Action.AS_PUSH_BUTTON;
	    	if(item.style.equalsIgnoreCase("pulldown")||item.style.equalsIgnoreCase("dropdown"))
	    	{
				actionStyle = Action.AS_DROP_DOWN_MENU;
	    	}
	    	else if(item.style.equalsIgnoreCase("radio"))
	    	{
				actionStyle = Action.AS_RADIO_BUTTON;
	    	}
	    	else if(item.style.equalsIgnoreCase("toggle"))
	    	{
				actionStyle = Action.AS_CHECK_BOX;
	    	}
	    	else if(item.style.equalsIgnoreCase("push"))
	    	{
				actionStyle = Action.AS_PUSH_BUTTON;
	    	}
	      
		    	
	    	String actionName = item.id;
			// The base action is returned as is unless the item has menu children. In that case a
			// drop-down wrapper replaces it as curAction.
			CommonAction action = new CommonAction(actionName, actionStyle);
	
			IAction curAction = action;
	
			int dropdownNumber = 0;
			if (item.menuItem != null)
			{
				dropdownNumber = item.menuItem.size();
			}
			// A menu is built only when the child list is non-empty. A pulldown whose list is
			// empty stays a plain AS_DROP_DOWN_MENU CommonAction.
			if(dropdownNumber >0)
			{
				List menuList = new ArrayList();
				IAction defaultAction = curAction;
				for(int i=0;i<dropdownNumber;i++)
				{
					String menuitemId = (String)item.menuItem.get(i);
					if(menuitemId.equals("Seperator"))
					{
						menuList.add(new Separator());
					}
					else
					{
						ToolbarItem menuitem = (ToolbarItem)toolbarItems.get(menuitemId);
						// A child id must itself be declared as an Item. Ids not found in the map
						// are silently left out of the menu.
						if(menuitem==null)
							continue;
						// Child styles map only "toggle" to a check box. Radio, pulldown or any
						// other child style becomes a push button.
						actionStyle = Action.AS_PUSH_BUTTON;
				    	if(menuitem.style.equalsIgnoreCase("toggle"))
				    	{
							actionStyle = Action.AS_CHECK_BOX;
				    	}
				    	IAction curAction2;
				    	// Children of a "pulldown" parent become SubActions, while children of a
				    	// "dropdown" parent become CommonActions.
				    	if(item.style.equalsIgnoreCase("pulldown"))
				    	{
				    		curAction2 = new SubAction(menuitem.id,actionStyle);
				    	}
				    	else
				    	{
				    		curAction2 = new CommonAction(menuitem.id,actionStyle);
				    	}
						if(menuitem.icon!=null&&menuitem.icon.length()>0)
							curAction2.setImageDescriptor(getImageDescriptor(menuitem.icon));
						if(menuitem.disabledIcon!=null&&menuitem.disabledIcon.length()>0)
							curAction2.setDisabledImageDescriptor(getImageDescriptor(menuitem.disabledIcon));
		
						// A label such as "%save" is resolved through getResourceString("save");
						// any other label is used as the text unchanged.
						if(menuitem.label!=null&&menuitem.label.startsWith("%"))//string resource
						{
							curAction2.setText(getResourceString(menuitem.label.substring(1)));
						}
						else
							curAction2.setText(menuitem.label);
						if(menuitem.tooltip!=null&&menuitem.tooltip.startsWith("%"))
						{
							curAction2.setToolTipText(getResourceString(menuitem.tooltip.substring(1)));
						}
						else
							curAction2.setToolTipText(menuitem.tooltip);
						menuList.add(new ActionContributionItem(curAction2));
						// Only the entry at index 0 can become the default. If the first entry is
						// a separator or an undeclared id, defaultAction stays the base
						// CommonAction.
						if(i==0)
						{
							defaultAction = curAction2;
						}
					}
				}
				if(item.style.equalsIgnoreCase("pulldown"))
				{
					// The pulldown wrapper is given no default action, while the dropdown wrapper
					// is given defaultAction.
					curAction = new DropDownWithChangedDefaultAction(null,menuList);
					
				}
				else
				{
					curAction = new DropDownAction(defaultAction,menuList);
				}
			}
	
	    	// Icons and texts go on curAction, which may be the wrapper. When a menu is built, the
	    	// base action created above gets none of them.
	    	if(item.icon!=null&&item.icon.length()>0)
	    		curAction.setImageDescriptor(getImageDescriptor(item.icon));
	    	if(item.disabledIcon!=null&&item.disabledIcon.length()>0)
	    		curAction.setDisabledImageDescriptor(getImageDescriptor(item.disabledIcon));
	    	
	    	// The tooltip is first used as the text as well, so the label assignment below can
	    	// override it.
	    	if(item.tooltip!=null&&item.tooltip.startsWith("%"))
	    	{//Get string from resource
	    		curAction.setToolTipText(getResourceString(item.tooltip.substring(1)));
	    		curAction.setText(getResourceString(item.tooltip.substring(1)));
	    	}
	    	else
	    	{
	    		curAction.setToolTipText(item.tooltip);
	    		curAction.setText(item.tooltip);
	    	}
	    	if(item.label!=null&&item.label.startsWith("%"))//string resource
	    	{
	    		curAction.setText(getResourceString(item.label.substring(1)));
	    	}
	    	else
	    		curAction.setText(item.label);
	    	
	    	// tooltip is never null, so this restores the text whenever label is null. For
	    	// example, with label null and tooltip "%tip", the text becomes the resolved "tip"
	    	// after setText(null) cleared it.
	    	if(item.label == null && item.tooltip != null)
	    	{
	    		curAction.setText(curAction.getToolTipText());
	    	}
	    	if (curAction instanceof DropDownWithChangedDefaultAction)
	    	{
	    		// The wrapper is told it has text only when the final text is non-empty.
	    		if (curAction.getText() != null && curAction.getText().length() > 0)
	    			((DropDownWithChangedDefaultAction)curAction).setHasText(true);
	    	}
	    	// The configured id is set on whichever action is returned, wrapper or base.
	    	curAction.setId(actionName);
			return curAction;
		 }
       	return (IAction)newAction;
    }
    
    /**
     * @method  getResourceString
     * @memberof ToolBarActionFactory
     * @description Get string from message file
     * @param key
     */
   public static String getResourceString(String key) {
		// Loads the "toolbar" bundle lazily on first use and caches it in a static field. If
		// loading fails, the field stays null and the next call tries again.
		ResourceBundle localBundle = resourceBundle;
		if (localBundle == null) {
			try {
				resourceBundle = ResourceBundle
						.getBundle("com.ibm.productivity.tools.ui.toolbar.toolbar");
			} catch (MissingResourceException x) {
				resourceBundle = null;
			}
			// Returns the key itself when there is no bundle or no entry for the key. For example,
			// "save" comes back as "save".
			if (resourceBundle == null)
				return key;
			localBundle = resourceBundle;
		}
		try {
			return localBundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
    
    /**
     * @method  getImageDescriptor
     * @memberof ToolBarActionFactory
     * @description Get image descriptor for an icon of the toolbar bundle.
     * @param imageName
     */
    public static ImageDescriptor getImageDescriptor(final String imageName) 
    {
	// Icon paths are resolved inside the toolbar bundle under "icons/". For example, "save.png"
	// becomes "icons/save.png", while "icons/save.png" is used unchanged.
	String iconPath = "icons/";
	ImageDescriptor imageDesc = null;

	Bundle bundle = Platform
			.getBundle("com.ibm.productivity.tools.ui.toolbar");

	if (imageName.startsWith(iconPath)) {
		iconPath = "";
	}
	URL fullPathString = bundle.getEntry(iconPath + imageName);

	imageDesc = ImageDescriptor.createFromURL(fullPathString);
	if (imageDesc == null)
		ImageDescriptor.getMissingImageDescriptor();
	
	return imageDesc;

}
    /**
     * @method  createDrawingPanelAction
     * @memberof ToolBarActionFactory
     * @description create drawing panel action from ToolBarActionFactory
     * @param id
     */
    public static DrawingPanelAction createDrawingPanelAction(String id)
    {
    	// Returns null for an unknown id, unlike createAction. It also does not call initConfig
    	// itself and relies on class initialization having loaded the map.
    	DrawingPanelAction action = null;
    	ToolbarItem item = (ToolbarItem)toolbarItems.get(id);
    	if(item!=null)
    	{
	    	int style = Action.AS_PUSH_BUTTON;// Default style
	    	// Only "pulldown" maps to a drop-down here; "dropdown" falls back to a push button.
	    	if(item.style.equalsIgnoreCase("pulldown"))
	    	{
	    		style = Action.AS_DROP_DOWN_MENU;
	    	}
	    	else if(item.style.equalsIgnoreCase("radio"))
	    	{
	    		style = Action.AS_RADIO_BUTTON;
	    	}
	    	else if(item.style.equalsIgnoreCase("toggle"))
	    	{
	    		style = Action.AS_CHECK_BOX;
	    	}
	    	else if(item.style.equalsIgnoreCase("push"))
	    	{
	    		style = Action.AS_PUSH_BUTTON;
	    	}
	    	action = new DrawingPanelAction(item.id,style);
	    	if(item.icon!=null&&item.icon.length()>0)
	    		action.setImageDescriptor(getImageDescriptor(item.icon));
	    	if(item.disabledIcon!=null&&item.disabledIcon.length()>0)
	    		action.setDisabledImageDescriptor(getImageDescriptor(item.disabledIcon));
	    	if(item.tooltip!=null&&item.tooltip.startsWith("%"))
	    	{//Get string from resource
	    		action.setToolTipText(getResourceString(item.tooltip.substring(1)));
	    		action.setText(getResourceString(item.tooltip.substring(1)));
	    	}
	    	else
	    	{
	    		action.setToolTipText(item.tooltip);
	    		action.setText(item.tooltip);
	    	}
	    	if(item.label!=null&&item.label.startsWith("%"))//string resource
	    	{
	    		action.setText(getResourceString(item.label.substring(1)));
	    	}
	    	else
	    		action.setText(item.label);
	    	
	    	int dropdownNumber = 0;
	    	if (item.menuItem != null)
	    	{
	    		dropdownNumber = item.menuItem.size();
	    	}
	    	for(int i = 0;i<dropdownNumber;i++)
	    	{
	    		String subId = (String)item.menuItem.get(i);
	    		// Children are looked up by id, so a "Seperator" marker is skipped unless an Item
	    		// with that id exists. Children are added without a style argument.
	    		ToolbarItem subItem = (ToolbarItem)toolbarItems.get(subId);
	    		if(subItem!=null)
	    		{
	    			CommonAction subAction = new CommonAction(subItem.id);
	    			if(subItem.icon!=null&&subItem.icon.length()>0)
	    	    		subAction.setImageDescriptor(getImageDescriptor(subItem.icon));
	    	    	if(subItem.disabledIcon!=null&&subItem.disabledIcon.length()>0)
	    	    		subAction.setDisabledImageDescriptor(getImageDescriptor(subItem.disabledIcon));
	    	    	if(subItem.tooltip!=null&&subItem.tooltip.startsWith("%"))
	    	    	{
	    	    		subAction.setToolTipText(getResourceString(subItem.tooltip.substring(1)));
	    	    		subAction.setText(getResourceString(subItem.tooltip.substring(1)));
	    	    	}
	    	    	else
	    	    	{
	    	    		subAction.setToolTipText(subItem.tooltip);
	    	    		subAction.setText(subItem.tooltip);
	    	    	}
			    	if(subItem.label!=null&&subItem.label.startsWith("%"))//string resource
			    	{
			    		subAction.setText(getResourceString(subItem.label.substring(1)));
			    	}
			    	else
			    		subAction.setText(subItem.label);
			    	
	    			action.add(subAction);
	    		}
	    	}
    	}
    	
    	return action;
    }
    
    
}
