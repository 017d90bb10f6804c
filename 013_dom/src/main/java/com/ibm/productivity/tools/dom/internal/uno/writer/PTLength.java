/*
 * Holds a length given in points; only toPt is meaningful, truncating the stored value (10.9pt
 * gives 10), while each mm and inch conversion returns 0.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

public class PTLength extends ODFLength {

	protected PTLength(float f) {
		super(f);
	}
	
	public short toPt() {
		return (new Float(d)).shortValue();
	}
	
	public int toMM(int diff) {
		return 0;
	}
	
	public short toMM() {
		return 0;
	}
	
	public float toInch() {
		return 0;
	}
	
	public boolean isInch() {
		return false;
	}
	public boolean isPt() {
		return true;
	}

}
