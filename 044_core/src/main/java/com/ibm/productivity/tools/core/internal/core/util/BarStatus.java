/*
 * A plain mutable holder with public fields: BarStatusManager fills window, currentShell and
 * docType and hands the same instance to every status listener, so readers see its latest values.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import com.sun.star.beans.PropertyValue;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * What the bars of an office control depend on: its window, the office engine's current context
 * ("shell"; "null" while none is known), the document type (1 spreadsheet, 2 text, 3 presentation,
 * -1 unknown) and the view mode.
 */
public class BarStatus {

	public IWorkbenchWindow window;

	public String currentShell = "null"; //$NON-NLS-1$

	public int docType = -1;

	public short view_model;

	public PropertyValue[] statusbarItemList;

	public boolean isregister;
}
