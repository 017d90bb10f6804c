package com.ibm.productivity.tools.service.util;

import com.ibm.rcp.core.launcher.Launcher;

public class Utility {

	/**
	 * Check whether we run in bidi or not
	 */
	public static boolean isBiDi() {
		String bidi = Launcher.getBidiDefault();
		if (bidi == null) {
			return false;
		}
		// Only the exact lowercase value rtl turns bidi on.
		return (bidi.equals("rtl")); //$NON-NLS-1$
	}

	/**
	 * Adds the LRE/PDF combination to the delivered string if we are in a RtL
	 * environment.
	 */
	public static String wrapWithLREandPDF(String src) {
		char LRE = (char) 8234; // left-right embedding
		char PDF = (char) 8236; // pop direction flag
		String ret = src;
		if (Utility.isBiDi()) {
			// Keeps src laid out left-to-right inside right-to-left text; a null src becomes the
			// text null here.
			ret = LRE + src + PDF;
		}
		return ret;
	}
}
