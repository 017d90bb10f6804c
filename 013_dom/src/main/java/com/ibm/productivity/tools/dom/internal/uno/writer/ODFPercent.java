/*
 * Parses text such as "-12.5%" into a float and narrows it to short or byte by truncation, so
 * "12.9%" gives 12; text without a trailing % or with a bare leading dot such as ".5%" gives null.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ODFPercent {
	private static Pattern p = Pattern.compile("(-?\\d+(\\.\\d+)?)%");
	private  float d;
	public ODFPercent(float d) {
		this.d = d;
	}
	
	public static ODFPercent parse(String arg) {
		Matcher m = p.matcher(arg);
		if (m.matches()) {
			float d = Float.parseFloat(m.group(1));			
			return new ODFPercent(d);
		}
		return null;
	}
	
	public short toShort() {
		return (new Float(d)).shortValue();
	}
	public byte toByte() {
		return (new Float(d)).byteValue();
	}
	

}
