package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.sun.star.xml.unodom.Node;

/** Looks at the children nodes of a table:table-cell element.
 * 
 * Currently just produces -1 for all values, but is left here for the other
 * deteremination of DOM Node type functions, for later modification.
 * 
 * 
 */
public class TableCellType {
	public static final int TABLE_CELL = 0;
	
	/**
	 * Always returns -1, so no child is ever classed as TABLE_CELL.
	 */
	public static int getChildType(Node unoNode) {
		return -1;		
	}
}
