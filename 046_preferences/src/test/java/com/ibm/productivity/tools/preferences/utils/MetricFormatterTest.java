/*
 * Checks MetricFormatter against worked numbers. It converts a stored tab stop between mm, inch,
 * 1/100 mm, cm and points while each FormatUnit moves the current unit. It also checks status line
 * text built from 1/100 mm and from twips, the limits rechecked in inches, and the rejection of
 * text that carries a unit sign.
 */
package com.ibm.productivity.tools.preferences.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;

import org.junit.Test;

/** The unit conversion and formatting rules the tab stop fields of the preference pages use. */
public class MetricFormatterTest {

	/** As the presentation page: limits 0.50-20.00 cm, a stored 1/100 mm tab stop shown in inches. */
	@Test
	public void formatsStoredTabStopAndConvertsBack() throws ParseException {
		MetricFormatter formatter = new MetricFormatter(FieldUnit.FUNIT_CM, 50, 2000, 2);
		formatter.setFieldUnit(FieldUnit.FUNIT_MM);
		// The field unit is mm, so 1270 means 12.70 mm, which is shown as 0.50 in inches. After
		// this call the current unit is inch.
		assertEquals("0.50", formatter.FormatUnit(1270, FieldUnitTable.getValueById(8)));
		assertSame(FieldUnit.FUNIT_INCH, formatter.getCurrentUnit());
		assertEquals(127000, formatter.convertUnit("0.50", FieldUnit.FUNIT_100TH_MM));
		// The current unit is now inch, so "0.5" becomes 50 with two implied decimals.
		assertEquals(50, formatter.convertUnit("0.5"));
		// 0.5 inch is 1270 hundredths of a mm, or 1.27 cm. The next line reads "1.27" in cm as
		// 1270 / (2540 / 72) = 36 points.
		assertEquals("1.27", formatter.FormatUnit("0.5", FieldUnitTable.getValueByName("centimeter")));
		assertEquals("36.00", formatter.FormatUnit("1.27", FieldUnit.FUNIT_POINT));
	}

	/** The status line shows the office's positions, given in 1/100 mm or in twips. */
	@Test
	public void formatsStatusLinePositionsFromHundredthMillimetresOrTwips() {
		MetricFormatter formatter = new MetricFormatter(FieldUnit.FUNIT_CM);
		assertEquals("2.54", formatter.FormatUnit_ForStatusBar(2540, FieldUnit.FUNIT_CM, false));
		assertEquals("1.00", formatter.FormatUnit_ForStatusBar(1440, FieldUnit.FUNIT_INCH, true));
	}

	/** The limits keep their length in every unit and are compared at the shown digits. */
	@Test
	public void limitsFollowTheUnit() throws ParseException {
		MetricFormatter formatter = new MetricFormatter(FieldUnit.FUNIT_CM, 50, 2000, 2);
		formatter.setFieldUnit(FieldUnit.FUNIT_INCH);
		assertEquals("0.20", formatter.getMinValue());
		// 20 cm is 20000 hundredths of a mm, and 20000 / 2540 = 7.874 inches, shown as 7.87.
		assertEquals("7.87", formatter.getMaxValue());
		assertTrue(formatter.isInputValid("0.20"));
		assertFalse(formatter.isInputValid("0.19"));
		assertFalse(formatter.isInputValid("7.88"));
	}

	@Test(expected = ParseException.class)
	public void refusesText() throws ParseException {
		new MetricFormatter(FieldUnit.FUNIT_CM, 50, 2000, 2).isInputValid("1,5cm");
	}
}
