package com.ibm.rcp.security.internal.util.asn1;

/**
 * API for the top-level ASN.1 definitions of OptValidity.
 */
public class AsnOptValidity extends AsnValidityOrOptValidity {

	/**
	 * taggedNotBefore field.
	 */
	public AsnExplicit taggedNotBefore = null;
	/**
	 * taggedNotAfter field.
	 */
	public AsnExplicit taggedNotAfter = null;

	/**
	 * Create an empty AsnOptValidity.
	 */
	public AsnOptValidity() {

		// notBefore is wrapped in an EXPLICIT [0] context-specific tag.
		taggedNotBefore = new AsnExplicit(notBefore, CLASS_ContextSpecific,
				0);
		// Both tagged fields are optional, so either may be absent from the encoding.
		taggedNotBefore.setOptional();
		registerChild(taggedNotBefore);

		taggedNotAfter = new AsnExplicit(notAfter, CLASS_ContextSpecific, 1);
		taggedNotAfter.setOptional();
		registerChild(taggedNotAfter);

		// setEmptyPermitted(false) is applied after both children are registered.
		setEmptyPermitted(false);
	}

	/**
	 * Returns whether this object's value is valid.
	 * 
	 * @return whether this object's value is valid.
	 */
	protected boolean checkValueValid() {
		// Validity is decided entirely by the superclass check.
		return super.checkValueValid();
	}

}
