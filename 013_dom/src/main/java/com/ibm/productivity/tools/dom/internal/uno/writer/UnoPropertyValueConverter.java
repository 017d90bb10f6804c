package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.sun.star.awt.FontSlant;

/**
 * <p>
 * This class hosts operations for converting attribute values from UNO to DOM.
 * </p>
 * 
 */
public class UnoPropertyValueConverter {
    /**
     * Any slant other than the five listed, and null, yields null. Reverse forms use an
     * underscore, for example REVERSE_ITALIC gives "reverse_italic".
     */
    public static String convertFontSlant(FontSlant fontslant) {
	String returnValue = null;
	if (fontslant == FontSlant.ITALIC)
	    returnValue = "italic";
	else if (fontslant == FontSlant.OBLIQUE)
	    returnValue = "oblique";
	else if (fontslant == FontSlant.NONE)
	    returnValue = "normal";
	else if (fontslant == FontSlant.REVERSE_ITALIC)
	    returnValue = "reverse_italic";
	else if (fontslant == FontSlant.REVERSE_OBLIQUE)
	    returnValue = "reverse_oblique";
	else
	    returnValue = null;
	return returnValue;
    }

    // Convert UNO's FontRelief to ODF font-relief
    // NONE -> none
    // EMBOSSED -> embossed
    // ENGRAVED -> engraved
    public static String ConvertFontRelief(short fontRelief) {

	// Values other than these three constants return null.
	if (fontRelief == com.sun.star.awt.FontRelief.EMBOSSED)
	    return "embossed";
	else if (fontRelief == com.sun.star.awt.FontRelief.ENGRAVED)
	    return "engraved";
	else if (fontRelief == com.sun.star.awt.FontRelief.NONE)
	    return "none";
	else
	    return null;

    }

}
