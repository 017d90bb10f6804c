/*
 * Keeps an ordered list of actions behind one panel button and remembers the last one run as the
 * default, so runDefault repeats it. run(x) and runByKeyInput(x) delegate to the chosen action,
 * then make its index the default.
 */
package com.ibm.productivity.tools.ui.toolbar.controls;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom's actions which encapsulate a Panel to be dropped down
 */
public class DrawingPanelAction extends CommonAction {
	/**
	 * Created on the first add; until then get returns null and count returns 0.
	 */
	List actionList = null;
	int defaultIndex = 0;
	public MatrixPanel panel = null;

	public DrawingPanelAction(String text) {
		super(text);
	}

	public DrawingPanelAction(String text, int style) {
		super(text, style);
	}

	/**
	 * Add CommonAction which will be executed
	 * @param action
	 */
	public void add(CommonAction action) {
		if (actionList == null) {
			actionList = new ArrayList();
		}
		actionList.add(action);
	}
	
	public void remove(int index) {
		actionList.remove(index);
	}
	
	public CommonAction get(int x) {
		if (actionList != null) {
			return (CommonAction)actionList.get(x);
		}
		return null;
	}
	
	public int count() {
		if (actionList != null) {
			return actionList.size();
		}
		return 0;
	}
	

	public void setDefault(int x) {
		// Out-of-range indexes are ignored and the default stays; e.g. with two actions,
		// setDefault(2) leaves defaultIndex unchanged.
		if (actionList != null && (x < actionList.size() && x >= 0)) {
			defaultIndex = x;
		}
	}
	
	public int getDefault() {
		return defaultIndex;
	}
	
	public void runDefault() {
		run(defaultIndex);
	}
	
	public void runDefaultByKeyInput() {
		runByKeyInput(defaultIndex);
	}
	
	public void run(int x) {
		if (actionList != null) {
			CommonAction comAction = get(x);
			comAction.run();
		}
		setDefault(x);
	}
	
	public void runByKeyInput(int x) {
		if (actionList != null) {
			CommonAction comAction = get(x);
			comAction.runByKeyInput();
		}
		setDefault(x);
	}


}
