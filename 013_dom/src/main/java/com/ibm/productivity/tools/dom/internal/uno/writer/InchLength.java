/*
 * Stores a length in inches and derives the other units from it, at 25.4 mm and 72 pt per inch.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

/**
 * A length in inches ("0.5in").
 */
public class InchLength extends ODFLength {

	public InchLength(float f) {
		super(f);
	}

	public short toMM() {
		// 0.5 in gives round(12.7) = 13 mm, while toMM(100) gives 1270 and toPt gives 36.
		return (short) Math.round(d * 25.4f);
	}

	/** The length in millimetres times diff, e.g. 1/100 mm for diff 100. */
	public int toMM(int diff) {
		return Math.round(d * 25.4f * diff);
	}

	public short toPt() {
		return (short) Math.round(d * 72f);
	}

	public float toInch() {
		return d;
	}

	public boolean isInch() {
		return true;
	}

	public boolean isPt() {
		return false;
	}
}
