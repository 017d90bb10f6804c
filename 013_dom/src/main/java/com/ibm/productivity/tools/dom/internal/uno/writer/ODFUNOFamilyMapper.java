/*
 * Translates style family names between ODF and UNO by position: the name at index i of
 * odfFamilyList pairs with StyleFamilesJointer.FAMILY_LIST[i], so "text" maps to FAMILY_LIST[0],
 * and unknown names give null; both arrays must keep the same order.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.dom.internal.writer.impl.StyleFamilesJointer;

public class ODFUNOFamilyMapper {
	private static final String[] odfFamilyList = {
		"text", "paragraph"
	};
	
	public static String getUNOFamily(String odf) {
		for (int i = 0; i < odfFamilyList.length; i++) {
			if (odfFamilyList[i].equals(odf)) {
				return StyleFamilesJointer.FAMILY_LIST[i];
			}
		}
		return null;
	}
	public static String getODFFamily(String uno) {
		for (int i = 0; i < StyleFamilesJointer.FAMILY_LIST.length; i++) {
			if (StyleFamilesJointer.FAMILY_LIST[i].equals(uno)) {
				return odfFamilyList[i];
			}
		}
		return null;

	}

	
}
