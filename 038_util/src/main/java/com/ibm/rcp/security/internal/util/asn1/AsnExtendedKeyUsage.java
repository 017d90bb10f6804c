package com.ibm.rcp.security.internal.util.asn1;

public class AsnExtendedKeyUsage extends AsnSequenceOf {
	static Class elementClassCache = null;

	/**
	 * Construct an empty SequenceOf object of {@link AsnObjectIdentifier} objects.
	 */
	public AsnExtendedKeyUsage() {
		try {
			// The class is looked up once and kept in a static field. Concurrent first
			// constructions may each do the lookup, but they store the same Class.
			Class iovs = elementClassCache;
			if (iovs == null) {
				try {
					iovs = Class.forName("com.ibm.rcp.security.internal.util.asn1.AsnObjectIdentifier"); //$NON-NLS-1$
				} catch(ClassNotFoundException cnfer) {
					// A missing element class is rethrown as an Error rather than a checked
					// exception.
					throw new NoClassDefFoundError(cnfer.getMessage());
				}
				elementClassCache = iovs;
			}
			setElementType(iovs);
		} catch(AsnInvalidValueException aive) {
			/* This really is a can't happen case. */
			throw new AsnInternalError("Caught AsnInvalidValueException in AsnExtendedKeyUsage constructor"); //$NON-NLS-1$
		}
	}
	/**
	 * Construct an empty SequenceOf object of the given element class.
	 * @param elementClass The class of the objects which may be held within this SEQUENCE OF.
	 * @throws AsnInvalidValueException If the elementClass is not a valid ASN.1 object.
	 */
	public AsnExtendedKeyUsage(Class elementClass) throws AsnInvalidValueException {
		super(elementClass);
	}
}
