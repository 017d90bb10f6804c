/*
 * Translates text-align-last between DOM keywords and UNO short codes with its own three-entry
 * table. That table is independent of TextAlignConverter: here "justify" is 2, not 4. Both lookups
 * scan the table, and on a miss they log and then throw IllegalArgumentException.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;

/** Conversions between DOM and UNO values for text-align-last
 * 
 *
 */
public class TextAlignLastConverter {

	private static final ILogger LOGGER = LoggerAdvisor.getLogger(TextAlignLastConverter.class);	

	private static class ShortEntry {
			public short v;
			public String domValue;
			
			public ShortEntry (short v, String domValue) {
				this.v = v;
				this.domValue = domValue;
			}		
		}

	private static ShortEntry[] table = {new ShortEntry((short) 0, "start"),
			new ShortEntry((short) 1, "center"),
			new ShortEntry((short) 2, "justify")};
	
	
	
	
	public static short convertDomValue(String domValue) {
		for (int i = 0; i < table.length; i++) {
			// Exact, case-sensitive match: "center" gives 1, while "left", which only the other
			// alignment table lists, throws.
			if (table[i].domValue.equals(domValue)) {
				return table[i].v;
			}
		}
		
		LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] {"text align last", domValue}));
		throw new IllegalArgumentException();
	}
	
	public static String convertUnoValue(short unoVal) {
		for (int i = 0; i < table.length; i++) {
			// E.g. 0 gives "start"; 3 throws.
			if (table[i].v == unoVal) {
				return table[i].domValue;
			}
		}
		
		LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] {"text align last", new Short(unoVal)}));		
		throw new IllegalArgumentException();
	}
	
	
}
