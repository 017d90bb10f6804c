/*
 * When run, this action opens the preference dialog through a fresh PreferenceHelper, passing null
 * as the parent shell.
 */
package com.ibm.productivity.tools.personality.internal.actions;

import com.ibm.productivity.tools.baseshell.PreferenceHelper;

import org.eclipse.jface.action.Action;

public class PreferenceAction extends Action {

	public PreferenceAction( String text ){
		super( text );
	}
	public void run() {
		PreferenceHelper prefHelper = new PreferenceHelper();
		// Active shell is null
		prefHelper.openPreferenceDialog(null);
	}

}
