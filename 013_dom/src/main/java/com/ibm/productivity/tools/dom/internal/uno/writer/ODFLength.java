/*
 * Parses a signed or unsigned decimal followed by mm, pt or in into the matching subclass
 * (MMLength, PTLength or InchLength), which keeps the number in d and implements the unit
 * conversions; text that does not match gives null.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ODFLength {
	private static final Pattern p = Pattern.compile("^(-?(\\d+(\\.\\d*)?|\\.\\d+))((mm)|(pt)|(in))");
	private static final Pattern positive = Pattern.compile("^(\\d+(\\.\\d*)?|\\.\\d+)((mm)|(pt)|(in))");
	protected float d;

	public abstract short toMM();

	public abstract short toPt();

	public abstract float toInch();
	
	public abstract boolean isInch();
	public abstract boolean isPt();
	public abstract int toMM(int diff);
	

	protected ODFLength(float d) {
		this.d = d;
	}

	public static ODFLength parse(String arg) {
		return parse(arg, false);
	}
	
	public static ODFLength parse(String arg, boolean positiveOnly) {
		// matches() must cover the whole string, so "12mm " fails; the unit is group 4 of p but
		// group 3 of positive because p wraps the number in an extra signed group, e.g. "-2.5pt"
		// gives group 1 "-2.5" and group 4 "pt".
		Matcher m = positiveOnly? positive.matcher(arg) : p.matcher(arg);
		if (m.matches()) {
			float d = Float.parseFloat(m.group(1));			
			String e = positiveOnly? m.group(3) : m.group(4);
			if (e.equals("in"))
				return new InchLength(d);
			else if (e.equals("mm"))
				return new MMLength(d);
			else if (e.equals("pt"))
				return new PTLength(d);
		}
		return null;
	}

}
