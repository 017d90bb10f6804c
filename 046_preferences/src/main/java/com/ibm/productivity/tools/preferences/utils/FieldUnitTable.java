/*
 * Lists the units a user may pick, in a fixed array. They can be looked up by position, by office
 * unit number or by display name, and null is returned when nothing matches.
 */
package com.ibm.productivity.tools.preferences.utils;

/** The units a user can choose, in the order the office lists them. */
public class FieldUnitTable {

	private static final FieldUnit[] UNITS = { FieldUnit.FUNIT_MM, FieldUnit.FUNIT_CM, FieldUnit.FUNIT_M,
			FieldUnit.FUNIT_KM, FieldUnit.FUNIT_INCH, FieldUnit.FUNIT_FOOT, FieldUnit.FUNIT_MILE,
			FieldUnit.FUNIT_PICA, FieldUnit.FUNIT_POINT };

	public static int getCount() {
		return UNITS.length;
	}

	public static FieldUnit getValue(int index) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to getCount() - 1.
		return UNITS[index];
	}

	/** @return the unit with the office's unit number, or null */
	public static FieldUnit getValueById(int id) {
		for (int i = 0; i < UNITS.length; i++)
			if (UNITS[i].getId() == id)
				return UNITS[i];
		return null;
	}

	/** @return the unit with the name (case ignored), or null */
	public static FieldUnit getValueByName(String name) {
		for (int i = 0; i < UNITS.length; i++)
			if (UNITS[i].getUnitName().equalsIgnoreCase(name))
				return UNITS[i];
		return null;
	}
}
