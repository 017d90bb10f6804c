/*
 * Maps booleans to and from the exact tokens "true" and "false": parse rejects anything else, and
 * toString emits only those tokens, so its output always parses back.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;

public class ODFBoolean {
	
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(ODFBoolean.class);
	public static boolean parse(String booleanVal) {
		
		// Matching is case-sensitive and untrimmed, so "True" or " true" ends in the logged
		// IllegalArgumentException.
		if (booleanVal.equals("true"))
			return true;
		
		if (booleanVal.equals("false"))
			return false;
		
		LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] {"boolean", booleanVal}));
		throw new IllegalArgumentException();
		
		
	}
	public static String toString(boolean b) {
		return b? "true" : "false";
	}
}
