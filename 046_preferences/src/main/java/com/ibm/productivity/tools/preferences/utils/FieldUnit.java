/*
 * Defines the only length units that can exist, as constants built through a private constructor.
 * Each constant holds the office unit number, a display name, a short sign and its size in 1/100
 * mm. MetricFormatter converts between units by multiplying and dividing by the package-private
 * hundredthMM factor. FieldUnitTable picks from these constants by index, by id or by name.
 */
package com.ibm.productivity.tools.preferences.utils;

/**
 * A measurement unit of the office. The id is the office's own unit number (the value of its
 * MeasureUnit settings); the factor is the unit's size in 1/100 mm.
 */
public class FieldUnit {

	public static final FieldUnit FUNIT_MM = new FieldUnit(1, "Millimeter", "mm", 100); //$NON-NLS-1$ //$NON-NLS-2$
	public static final FieldUnit FUNIT_CM = new FieldUnit(2, "Centimeter", "cm", 1000); //$NON-NLS-1$ //$NON-NLS-2$
	public static final FieldUnit FUNIT_M = new FieldUnit(3, "Meter", "m", 100000); //$NON-NLS-1$ //$NON-NLS-2$
	public static final FieldUnit FUNIT_KM = new FieldUnit(4, "Kilometer", "km", 100000000); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * A point is 1/72 inch, so its factor is 2540/72 ≈ 35.28 hundredths of a mm. A pica is 1/6
	 * inch, or ≈ 423.33.
	 */
	public static final FieldUnit FUNIT_POINT = new FieldUnit(6, "Point", "pt", 2540.0 / 72); //$NON-NLS-1$ //$NON-NLS-2$
	public static final FieldUnit FUNIT_PICA = new FieldUnit(7, "Pica", "pi", 2540.0 / 6); //$NON-NLS-1$ //$NON-NLS-2$
	public static final FieldUnit FUNIT_INCH = new FieldUnit(8, "Inch", "\"", 2540); //$NON-NLS-1$ //$NON-NLS-2$
	public static final FieldUnit FUNIT_FOOT = new FieldUnit(9, "Foot", "'", 30480); //$NON-NLS-1$ //$NON-NLS-2$
	public static final FieldUnit FUNIT_MILE = new FieldUnit(10, "Miles", "mile", 160934400); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * This unit has factor 1 but is not in FieldUnitTable's list, so getValueById(13) returns
	 * null.
	 */
	public static final FieldUnit FUNIT_100TH_MM = new FieldUnit(13, "1/100 mm", "1/100mm", 1); //$NON-NLS-1$ //$NON-NLS-2$

	private final int id;
	private final String unitName;
	private final String measureName;
	/**
	 * This field is package-private so MetricFormatter can read it directly. A length of n units
	 * is n * hundredthMM in 1/100 mm, so 2 cm is 2 * 1000 = 2000.
	 */
	final double hundredthMM;

	private FieldUnit(int id, String unitName, String measureName, double hundredthMM) {
		this.id = id;
		this.unitName = unitName;
		this.measureName = measureName;
		this.hundredthMM = hundredthMM;
	}

	public int getId() {
		return id;
	}

	/** The name shown in unit lists. */
	public String getUnitName() {
		return unitName;
	}

	/** The short sign shown after a value. */
	public String getMeasureName() {
		return measureName;
	}
}
