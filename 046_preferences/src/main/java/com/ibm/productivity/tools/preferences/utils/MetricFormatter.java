/*
 * Keeps one mutable current unit and stores both limits in 1/100 mm. Every conversion passes
 * through that common scale: text or whole values are multiplied by the current unit's factor,
 * then divided by the target unit's factor. Each FormatUnit call makes its output unit the current
 * unit, so later parse, convert and limit calls read text in that unit, while setFieldUnit
 * switches the unit without converting anything. Parsing accepts only plain numbers with a dot as
 * decimal separator.
 */
package com.ibm.productivity.tools.preferences.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formats and converts lengths of a text field in a current unit. Whole numbers ("values")
 * carry decDigits implied decimals in their unit, as the office's metric fields do: with 2
 * digits, 1270 in mm is 12.70 mm. The limits are given that way in the first unit and keep
 * their length when the unit changes.
 */
public class MetricFormatter {

	private FieldUnit currentUnit;
	private final int decDigits;
	private final double scale;
	private final double minHundredthMM;
	private final double maxHundredthMM;

	public MetricFormatter(FieldUnit unit, int min, int max, int decDigits) {
		this.currentUnit = unit;
		this.decDigits = decDigits;
		this.scale = Math.pow(10, decDigits);
		// For example, min 50 in cm with 2 digits is 0.50 cm, which is 50 / 100 * 1000 = 500
		// hundredths of a mm.
		this.minHundredthMM = min / scale * unit.hundredthMM;
		this.maxHundredthMM = max / scale * unit.hundredthMM;
	}

	/** A formatter with two decimals and no limits, as the status line shows lengths. */
	public MetricFormatter(FieldUnit unit) {
		this(unit, 0, Integer.MAX_VALUE, 2);
	}

	/** Formats a position or size from the office (1/100 mm, or twips when bTwip) in outUnit for the status line. */
	public String FormatUnit_ForStatusBar(long value, FieldUnit outUnit, boolean bTwip) {
		// A twip is 1/1440 inch, so 1440 twips become 1440 * 2540 / 1440 = 2540 hundredths of a
		// mm, shown as "1.00" in inches.
		return formatIn(bTwip ? value * 2540.0 / 1440 : value, outUnit);
	}

	public FieldUnit getCurrentUnit() {
		return currentUnit;
	}

	/** Sets the unit of the field's text and values, without converting anything. */
	public void setFieldUnit(FieldUnit unit) {
		currentUnit = unit;
	}

	public int getDecDigit() {
		return decDigits;
	}

	/** Formats a value of the current unit in outUnit, which becomes the current unit. */
	public String FormatUnit(long value, FieldUnit outUnit) {
		// For example, 1270 in mm with 2 digits is 12.70 mm, which is 1270 hundredths of a mm. In
		// inches that is 1270 / 2540, shown as "0.50".
		return formatIn(value / scale * currentUnit.hundredthMM, outUnit);
	}

	/** Formats the text's length (in the current unit) in outUnit, which becomes the current unit. */
	public String FormatUnit(String text, FieldUnit outUnit) throws ParseException {
		return formatIn(parse(text) * currentUnit.hundredthMM, outUnit);
	}

	/** @return the text's length as a value of the current unit */
	public long convertUnit(String text) throws ParseException {
		return Math.round(parse(text) * scale);
	}

	/** @return the text's length (in the current unit) as a value of outUnit */
	public long convertUnit(String text, FieldUnit outUnit) throws ParseException {
		// For example, "0.50" inch converted to 1/100 mm is 0.5 * 2540 / 1 * 100 = 127000, which
		// is 1270.00 with two implied decimals.
		return Math.round(parse(text) * currentUnit.hundredthMM / outUnit.hundredthMM * scale);
	}

	/**
	 * @return whether the text's length lies within the limits, compared at the shown digits
	 * @throws ParseException when the text is no number
	 */
	public boolean isInputValid(String text) throws ParseException {
		long value = Math.round(parse(text) * scale);
		// Both limits are rounded to the shown decimals in the current unit. In inches, the
		// minimum of 500 hundredths of a mm is 500 / 2540 * 100 = 19.69, which rounds to 20, so
		// "0.20" passes and "0.19" fails.
		return value >= limit(minHundredthMM) && value <= limit(maxHundredthMM);
	}

	public String getMinValue() {
		return format(minHundredthMM / currentUnit.hundredthMM);
	}

	public String getMaxValue() {
		return format(maxHundredthMM / currentUnit.hundredthMM);
	}

	private long limit(double hundredthMM) {
		return Math.round(hundredthMM / currentUnit.hundredthMM * scale);
	}

	private String formatIn(double hundredthMM, FieldUnit outUnit) {
		currentUnit = outUnit;
		return format(hundredthMM / outUnit.hundredthMM);
	}

	private String format(double number) {
		// new BigDecimal(double) keeps the exact binary value, and rounding HALF_UP at decDigits
		// then gives the shown text. toPlainString never uses exponent form.
		return new BigDecimal(number).setScale(decDigits, RoundingMode.HALF_UP).toPlainString();
	}

	private static double parse(String text) throws ParseException {
		String s = text.trim();
		ParsePosition pos = new ParsePosition(0);
		Number n = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT)).parse(s, pos); //$NON-NLS-1$
		// The whole trimmed text must be consumed, so anything left after the number, such as a
		// unit sign, makes parse throw.
		if (n == null || pos.getIndex() != s.length())
			throw new ParseException(text, pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
		return n.doubleValue();
	}
}
