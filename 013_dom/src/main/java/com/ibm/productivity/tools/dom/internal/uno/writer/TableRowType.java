package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.sun.star.lang.XServiceInfo;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;
import com.sun.star.xml.unodom.Node;

/** Class used to discover the type of DOM node that translates into an ODF table:table-row
 * element's children
 * 
 * 
 */
public class TableRowType {
	public static final int TABLE_CELL = 0;
	
	
	public static int getChildType(Node unoNode) {
		int nodeType = -1;
		
		// The null check must come first because isTableCell dereferences the node's XServiceInfo.
		if (unoNode != null && isTableCell(unoNode)) {
			nodeType = TABLE_CELL;
		}
		
		return nodeType;	
		
	}

	
	/**
	 * A node counts as a cell when it offers the cell properties service.
	 */
	private static boolean isTableCell(XInterface node) {
		XServiceInfo xInfo = UnoRuntime.  queryInterface(XServiceInfo.class, node);
		return xInfo.supportsService("com.sun.star.text.CellProperties");			
	}
}
