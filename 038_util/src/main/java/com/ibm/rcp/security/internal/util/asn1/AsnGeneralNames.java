/*
 * A SEQUENCE OF whose element class is AsnGeneralName.
 */
package com.ibm.rcp.security.internal.util.asn1;

/**
 * SEQUENCE OF AsnGeneralName 
 */
public class AsnGeneralNames extends AsnSequenceOf {
	/**
	 * Shared by every instance. The first constructor call loads the class by name, and later
	 * calls reuse the cached class.
	 */
	static Class elementClassCache = null;
	
	public AsnGeneralNames() {
		try {
			Class iovs = elementClassCache;
			if (iovs == null) {
				try {
					iovs = Class.forName("com.ibm.rcp.security.internal.util.asn1.AsnGeneralName"); //$NON-NLS-1$
				} catch(ClassNotFoundException cnfer) {
					// Rethrown as an unchecked error, because the constructor declares no checked
					// exceptions.
					throw new NoClassDefFoundError(cnfer.getMessage());
				}
				elementClassCache = iovs;
			}
			setElementType(iovs);
		} catch(AsnInvalidValueException aive) {
			/* This really is a can't happen case. */
			throw new AsnInternalError(Messages.getString("Caught_AsnInvalidValueException_in_AsnGeneralNames_constructor_1")); //$NON-NLS-1$
		}
	}
}
