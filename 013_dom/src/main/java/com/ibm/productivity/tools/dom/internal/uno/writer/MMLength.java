/*
 * Stores a length in millimetres and converts it to inches and points at 25.4 mm per inch; 12.5 mm
 * gives 35 pt.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import java.util.Locale;

/**
 * A length in millimetres ("12.5mm").
 */
public class MMLength extends ODFLength {

	public MMLength(float f) {
		super(f);
	}

	public short toMM() {
		return (short) Math.round(d);
	}

	/** The length in millimetres times diff, e.g. 1/100 mm for diff 100. */
	public int toMM(int diff) {
		return Math.round(d * diff);
	}

	public short toPt() {
		return (short) Math.round(d * 72f / 25.4f);
	}

	public float toInch() {
		return d / 25.4f;
	}

	public boolean isInch() {
		return false;
	}

	public boolean isPt() {
		return false;
	}

	/** The same length in inches, as ODF writes it ("0.4921in"). */
	public String toInchString() {
		// Locale.ROOT keeps the decimal point a dot in every locale; 12.5 mm is 0.49213 in and
		// prints as "0.4921in".
		return String.format(Locale.ROOT, "%.4fin", toInch());
	}
}
