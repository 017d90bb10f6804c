/*
 * Base for the document viewers. It owns the SuperODCControl that embeds the office frame and
 * turns editor action ids into office dispatches: first by the slot that the MenuHelper map gives
 * for the id, then by the ".uno:" command name. It also names the action sets of a document type
 * and shows or hides their Asian-language variant on the view's workbench page. Subclasses supply
 * the filter type and the browse view handling.
 */
package com.ibm.productivity.tools.core.viewer;

import com.ibm.productivity.tools.core.SuperODCControl;
import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.internal.core.RemoteOfficeFrame;
import com.ibm.productivity.tools.core.internal.core.util.MenuHelper;
import com.sun.star.beans.PropertyValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.ViewPart;

/**
 * A viewer of one kind of document: it creates the control embedding the office frame in the
 * given parent (which connects to the office process).
 */
public abstract class AbstractRichDocumentViewer implements IRichDocumentViewer {

	private final SuperODCControl odcControl;

	private final ViewPart viewPart;

	public AbstractRichDocumentViewer(Composite parent, ViewPart viewPart) {
		this.viewPart = viewPart;
		// The control is created here inside the parent and released only by dispose.
		this.odcControl = new SuperODCControl(parent, SWT.NONE);
	}

	public abstract int getFilterType();

	public abstract void setBrowseView(boolean browseView);

	public SuperODCControl getODCControl() {
		return odcControl;
	}

	public Control getControl() {
		return odcControl.getControl();
	}

	public ViewPart getView() {
		return viewPart;
	}

	public void dispose() {
		odcControl.dispose();
	}

	public RemoteOfficeFrame getOfficeFrame() {
		return odcControl.getOfficeFrame();
	}

	public void processActions(String id) {
		processActions(id, new PropertyValue[0]);
	}

	public void processActionsWithParameter(String id, String name, Object value) {
		PropertyValue[] arguments = new PropertyValue[] { new PropertyValue() };
		// The rename happens before the argument is filled in. The value has to be a Number:
		// Integer 2 becomes Short 2 under KeyModifier. Any other name passes through unchanged.
		if (name.equals("Modifier")) { //$NON-NLS-1$ LibreOffice takes the key modifier as a short named KeyModifier
			name = "KeyModifier"; //$NON-NLS-1$
			value = Short.valueOf(((Number) value).shortValue());
		}
		arguments[0].Name = name;
		arguments[0].Value = value;
		processActions(id, arguments);
	}

	private void processActions(String id, PropertyValue[] arguments) {
		// An id missing from the map, or a slot dispatch that returns false, falls back to
		// dispatching ".uno:" + id with the same arguments.
		String sid = (String) MenuHelper.getMenuMap().get(id);
		// a slot the document kind lacks goes by the command's name (Text: 10253 is the spreadsheet's text box, .uno:Text the presentation's)
		if (sid == null || !odcControl.getOfficeFrame().dispatch("slot:" + sid, arguments)) //$NON-NLS-1$
			odcControl.getOfficeFrame().dispatch(".uno:" + id, arguments); //$NON-NLS-1$
	}

	/** The action set of the menus and bars of a document type (1, 2, 3; 4 a chart). */
	public String getActionSetName(int type) {
		String[] kinds = { "", "spreadsheet", "writer", "presentation", "chart" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Types at or past the array's end use the empty entry: type 2 gives
		// "com.ibm.productivity.tools.writer.actionSet.menu", and type 9 gives
		// "com.ibm.productivity.tools..actionSet.menu".
		return "com.ibm.productivity.tools." + kinds[type < kinds.length ? type : 0] + ".actionSet.menu"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Shows the Asian-language action set of the document type when Asian language support is on. */
	public void showActionSetAsian(int type) {
		if (SuperODCPlugin.getInstance().getPreferenceStore().getBoolean("Asian_Language_Support")) //$NON-NLS-1$
			viewPart.getSite().getPage().showActionSet(getActionSetName(type) + ".asian"); //$NON-NLS-1$
	}

	public void hideActionSetAsian(int type) {
		// Hides without checking the preference, so a set shown before the preference was switched
		// off can still be hidden.
		viewPart.getSite().getPage().hideActionSet(getActionSetName(type) + ".asian"); //$NON-NLS-1$
	}
}
