package com.ibm.rcp.editor.addin.addinspi;

/**
 * Add-in context.
 */
public interface IAddinContext {
	/**
	 * Return the name of this add-in, it will be shown in the menu bar when your
	 * add-in has more than one action, the user can select the corresponding 
	 * addin name from the menu bar, if name when it has only one action, then the
	 * name will be the same as the action name and when you add more than one action,
	 * the <code>getName()</code> method will be ignored. For example, assume that you
	 * create six Add-In actions: <br><br>
	 * addin_action1(File/Open) <br>
	 * addin_action2(File/Save) <br>
	 * addin_action3(Edit/Undo) <br>
	 * addin_action4(Edit/Redo) <br>
	 * addin_action5(Collaboration/A) <br>
	 * addin_action6(Collaboration/B) <br><br>
	 * when you add them as the action of an add-in called "addin_1", then the menu 
	 * will be like: <br><br>
	 * "Add-In0/addin_1/File/Open" <br>
	 * "Add-In0/addin_1/File/Save" <br>
	 * "Add-In0/addin_1/Edit/Undo" <br>
	 * "Add-In0/addin_1/Edit/Redo" <br>
	 * The "addin_1" will be the value of 
	 * this method.<br><br>
	 * If you create another add-in, it's actions are:<br><br>
	 * addin_2_action1 <br>
	 * addin_2_action2 <br>
	 * addin_2_action3 <br><br>
	 * when you add them as the action of an add-in called "addin_2", then the menu
	 * will be like:<br><br>  
	 * "Add-In0/addin_2_action1" <br>
	 * "Add-In0/addin_2_action2" <br> 
	 * "Add-In0/addin_2_action3" <br> 
	 * and the "addin_2_action1" will be the value of your 
	 * <code>getName()</code><br>
	 * Return the name of this add-in. See above
	 * 
	 * @return the name of this add-in.See above
	 */
	String getName();

	/**
	 * Return the unique ID.
	 * 
	 * @return the unique ID
	 */
	String getId();

	/**
	 * Return the actions hold by this add-in context.
	 * 
	 * @return the actions hold by this add-in context.
	 */
	AbstractAddinAction[] getActions();
	
	/**
	 * Returns the view's id for the related shelf view, if this value is null, then there is no related shelf view for this
	 * Add-in.
	 * 
	 * @return the view's id for the related shelf view.
	 */
	String getShelfViewId();
}
