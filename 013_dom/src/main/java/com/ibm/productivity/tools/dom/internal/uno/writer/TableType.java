package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.xml.unodom.Node;

/** Helper function to determine the type of DOM Node being converted into a child of 
 * a table:table element
 * 
 *
 */
public class TableType {

	public static final int TABLE_ROW = 0;
	public static final int TABLE_HEADER_ROWS = 1;
	
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(TableType.class);	
	/** 
	 * Is this unoNode (which must be a TableRow) the beginning of the header?
	 * 
	 * @param unoTable UNONode which represents the Table element
	 * @param unoNode UNONode which represents a uno table row
	 * @return TABLE_HEADER_ROWS, TABLE_ROW, or -1 if it cannot be determined
	 */
	public static int getChildType(Node unoTable, Node unoNode) {
		// Stays -1 when either node is null or a property read fails.
		int nodeType = -1;
		if (unoTable != null && unoNode != null) {
			XPropertySet table = UnoRuntime.queryInterface(XPropertySet.class, unoTable);
			XPropertySet row = UnoRuntime.queryInterface(XPropertySet.class, unoNode);
			Boolean repeatHeadline;
			Boolean isFirstRow;
			// is this a row, or is there a header?
			try {
				repeatHeadline = (Boolean) table.getPropertyValue("RepeatHeadline");
				isFirstRow = (Boolean) row.getPropertyValue("IsFirstRow");
				
				// A row is a header only when the table repeats its headline and this is its first
				// row. Every other row, including a first row without a repeated headline, is
				// TABLE_ROW.
				if (repeatHeadline && isFirstRow) {
					nodeType = TABLE_HEADER_ROWS;
				} else {
					nodeType = TABLE_ROW;
				}
			} catch (UnknownPropertyException unknownException) {
				// Property read failures are logged and swallowed, which leaves -1 for the caller.
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {unknownException.toString()}) );
				unknownException.printStackTrace();
			} catch (WrappedTargetException targetException) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {targetException.toString()}) );
				targetException.printStackTrace();
			}
			
		}
		return nodeType;	
	}
}
