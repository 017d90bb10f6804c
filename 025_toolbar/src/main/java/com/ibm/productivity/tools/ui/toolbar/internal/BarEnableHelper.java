/*
 * Keeps the enabled or disabled state of the document toolbars as one int bitmask, with one bit
 * per bar and bit 0 marking that the state has been loaded. getEnabledBars loads the mask from the
 * preference store on first use, and falls back to a default set of bars when nothing is stored.
 * setEnabledBars replaces the mask and saves it through saveEnabledBars. The static getBarId turns
 * a bar's menu id into its bit, so callers can test or flip a single bar in the mask.
 */
package com.ibm.productivity.tools.ui.toolbar.internal;

import com.ibm.productivity.tools.core.SuperODCPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * internal class for enabling and disabling toolbars
 *
 */
public class BarEnableHelper {
	/**
	 * Menu ids for the bars; getBarId matches the ones from maintoolbar to sendtobar, ignoring
	 * case.
	 */
	static final String VIEW_MENUID = "com.ibm.rcp.ui.viewmenu";
	static final String TOOLBAR_MENUID = "document.Toolbar";
	static final String MAINTOOLBAR_MENUID = "maintoolbar";
	static final String EDITORBAR_MENUID = "editbar";
	static final String UNIVERSAL_MENUID = "universalbar";
	static final String FORMRBAR_MENUID = "formFunction";
	static final String GLUEBAR_MENUID = "gluepoint";
	static final String BEZIERBAR_MENUID = "Bezier";
	static final String DRAWINGBAR_MENUID = "drawingbar";
	static final String SENDTOBAR_MENUID = "sendtobar";
	static final String OBJECTBAR_MENUID = "objectbar";
	static final String STATUSBAR_MENUID = "statusbar";
	static final String SODC_TOOLBAR_PREFIX = "com.ibm.productivity.tools";

	/**
	 * BarEnabled only marks a loaded mask; each other constant is a distinct bit for one bar, e.g.
	 * EditorBar is 1<<4 = 16.
	 */
	static final int BarEnabled = 1 ;
	static final int ObjectBar = 1<<1 ;
	static final int MaintoolBar = 1<<2 ;
	static final int StatusBar = 1<<3 ;
	static final int EditorBar = 1<<4 ;
	static final int FormBar = 1<<5 ;
	static final int GlueBar = 1<<6 ;
	static final int BezierBar = 1<<7 ;
	static final int UniversalBar = 1<<8 ;
	static final int DrawingBar = 1<<9 ;
	static final int SendtoBar = 1<<10 ;

	private int enabledBars = 0; // one bit for one bar, 1 for enabled, 0 for disabled
	private boolean barChanged = false;

	/**
	 * Synchronized. An unchanged status returns before barChanged is set, so nothing is written to
	 * the store.
	 */
	synchronized void setEnabledBars(int status) {
		if(status == enabledBars) return;
		enabledBars = status;
		barChanged = true;
		saveEnabledBars();
	}

	/**
	 * initialize the status of Bars
	 */
	int getEnabledBars() {
		// Bit 0 is clear until a mask holding it is loaded or set, so the store is read again on
		// each call until then.
		if( (enabledBars & BarEnabled ) ==0) { // first time, read settings
			IPreferenceStore store =SuperODCPlugin.getInstance().getPreferenceStore();
			enabledBars  = store.getInt("EablebarStatus");
			if (enabledBars==0) { // nothing stored yet, use the default bars
				// Default mask is 4|2|8|16|256|1 = 287; barChanged is set here, but the value is
				// only written when saveEnabledBars is called.
				enabledBars = MaintoolBar |ObjectBar |StatusBar |
				EditorBar |UniversalBar | BarEnabled;
				barChanged = true;
			}
		}

		return enabledBars ;
	}
	
	void saveEnabledBars() {
		// Writes only after a change or a default fill, so a mask that was merely read is not
		// written back.
		if (barChanged) {
			IPreferenceStore store =SuperODCPlugin.getInstance().getPreferenceStore();
			store.setValue("EablebarStatus", enabledBars);
		}
	}

	/**
	 * Returns 0 for null or an unknown id, and 0 sets no bar bit when it is OR-ed into a mask.
	 */
	public static int getBarId(String barMenuID) {
		int changedStatus = 0;
		if (barMenuID==null) return changedStatus;
		if(barMenuID.equalsIgnoreCase(MAINTOOLBAR_MENUID)) { changedStatus = MaintoolBar;}

		else if(barMenuID.equalsIgnoreCase(OBJECTBAR_MENUID)) {changedStatus = ObjectBar;}

		else if(barMenuID.equalsIgnoreCase(STATUSBAR_MENUID) ) { changedStatus = StatusBar;}

		else if(barMenuID.equalsIgnoreCase(EDITORBAR_MENUID) ) { changedStatus = EditorBar;}

		else if(barMenuID.equalsIgnoreCase(UNIVERSAL_MENUID) ) { changedStatus = UniversalBar;}

		else if(barMenuID.equalsIgnoreCase(FORMRBAR_MENUID) ) { changedStatus = FormBar;}

		else if(barMenuID.equalsIgnoreCase(GLUEBAR_MENUID) ) { changedStatus = GlueBar ;}

		else if(barMenuID.equalsIgnoreCase(BEZIERBAR_MENUID) ) { changedStatus = BezierBar;}

		else if(barMenuID.equalsIgnoreCase(DRAWINGBAR_MENUID) ) { changedStatus = DrawingBar;}

		else if(barMenuID.equalsIgnoreCase(SENDTOBAR_MENUID) ) { changedStatus = SendtoBar;}


		return changedStatus;
	}


}
