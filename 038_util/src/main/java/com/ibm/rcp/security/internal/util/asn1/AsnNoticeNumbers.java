/*
 * Builds a SEQUENCE OF container whose elements are AsnInteger. The class is loaded by name once
 * and cached in a static field that every instance shares, and lookup or element-type failures
 * surface only as unchecked errors.
 */
package com.ibm.rcp.security.internal.util.asn1;

/**
 * NoticeNumbers has following definition:
 * <P>
 * 
 * NoticeNumbers ::= SEQUENCE OF INTEGER
 * <P>
 */
public class AsnNoticeNumbers extends AsnSequenceOf {
	private static Class integerClass = null;

	public AsnNoticeNumbers() {
		try {
			if (integerClass == null) {
				try {
					integerClass = Class.forName("com.ibm.rcp.security.internal.util.asn1.AsnInteger");
				}
				catch (ClassNotFoundException cnfe) {
					throw new NoClassDefFoundError(cnfe.getMessage());
				}
			}
			setElementType(integerClass);
		}
		catch (AsnInvalidValueException ie) {
			throw new AsnInternalError(Messages.getString("Caught_AsnInvalidValueException_in_AsnGeneralNames_constructor_1")); //$NON-NLS-1$
		}

	}

}
