/*
 * Tells which kind of object an office frame is editing in place. It compares the frame's current
 * frame with its main frame, then checks the services offered by the model of the current frame's
 * controller. The result is one of NONE, CELL or CHART.
 */
package com.ibm.productivity.tools.core.internal.core;

import com.sun.star.frame.XController;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.uno.UnoRuntime;

/**
 * The object an office frame edits in place (an embedded object activated inside the document):
 * its kind decides which object bar the editor shows.
 */
public class InplaceFrameMgr {

	public static final int NONE = 0;

	public static final int CELL = 1;

	public static final int CHART = 4;

	private final RemoteOfficeFrame frame;

	public InplaceFrameMgr(RemoteOfficeFrame frame) {
		this.frame = frame;
	}

	/** NONE when no object is active in place, CELL for a spreadsheet object, CHART for a chart. */
	public int getInplaceFrameType() {
		XFrame current = frame.getCurrentFrame();
		// When the current frame is the main frame, the document itself is active and nothing is
		// edited in place.
		if (current == null || current == frame.getMainFrame())
			return NONE;
		XController controller = current.getController();
		XServiceInfo model = controller == null ? null
				: UnoRuntime.queryInterface(XServiceInfo.class, controller.getModel());
		if (model == null)
			return NONE;
		// Both the newer and the older chart service names count as a chart, and the chart check
		// comes before the spreadsheet check, so a model offering both is a CHART.
		if (model.supportsService("com.sun.star.chart2.ChartDocument") //$NON-NLS-1$
				|| model.supportsService("com.sun.star.chart.ChartDocument")) //$NON-NLS-1$
			return CHART;
		if (model.supportsService("com.sun.star.sheet.SpreadsheetDocument")) //$NON-NLS-1$
			return CELL;
		return NONE;
	}
}
