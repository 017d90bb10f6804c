/*
 * Translates text alignment between DOM keywords and UNO numeric codes, using one fixed table
 * searched linearly in both directions. Each code and each keyword appears once, so the two
 * lookups are inverses. Anything absent is logged and rejected with IllegalArgumentException.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;

/** conversions between DOM and UNO values
 * 
 *
 */
public class TextAlignConverter {
	
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(TextAlignConverter.class);	
	
	private static class LongEntry {
		public long v;
		public String domValue;
		
		public LongEntry(int v, String domValue) {
            this.v = v;
            this.domValue = domValue;
        }
	}
	
	/**
	 * Entry order does not matter, since lookups compare values rather than positions.
	 */
	private static LongEntry[] table = {new LongEntry(0, "start"),
			new LongEntry(1, "left"),
			new LongEntry(2, "block"),
			new LongEntry(3, "center"),
			new LongEntry(4, "justify")};
	
	public static long convertDomValue(String domValue) {
		for (int i = 0; i < table.length; i++) {
			// Case-sensitive match: "center" gives 3, but "Center" or null finds nothing and
			// throws.
			if (table[i].domValue.equals(domValue)) {
				return table[i].v;
			}
		}			
		LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] {"text align", domValue}));
		throw new IllegalArgumentException();			
	}
	
	
	public static String convertUnoValue(long unoValue) {
		for (int i = 0; i < table.length; i++) {
			// E.g. 4 gives "justify"; 5 or any other unlisted code throws.
			if (table[i].v == unoValue) {
				return table[i].domValue;
			}
		}
	
		LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] {"text align", new Long(unoValue)}));		
		throw new IllegalArgumentException();	
	}
}
