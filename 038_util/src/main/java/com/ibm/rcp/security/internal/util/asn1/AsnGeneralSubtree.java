/*
 * A sequence of a general name, an implicitly tagged minimum with default 0, and an optional,
 * implicitly tagged maximum.
 */
package com.ibm.rcp.security.internal.util.asn1;

/**
 * GeneralSubtree: a base GeneralName with a minimum (default 0) and an
 * optional maximum.
 */
public class AsnGeneralSubtree extends AsnSequence {
	private AsnGeneralName gstbase = new AsnGeneralName();
	private AsnInteger minimum = new AsnInteger();
	private AsnInteger maximum = new AsnInteger();
	public static int TAG_minimum =0;
	public static int TAG_maximum = 1;
	private AsnImplicit taggedMinimum = null;
	private AsnImplicit taggedMaximum = new AsnImplicit(maximum, 2, TAG_maximum);
	
	public AsnGeneralSubtree() {
		registerChild(gstbase);
		// The default is set on the bare integer before it is wrapped and registered, so the
		// validity check done at registration already sees it.
		minimum.setDefaultValue(new AsnInteger(0L));
		taggedMinimum = new AsnImplicit(minimum, 2, TAG_minimum);
		registerChild(taggedMinimum);
		// Marked optional before registering, because registerChild checks validity at once.
		taggedMaximum.setOptional();
		registerChild(taggedMaximum);
	}
	
	public AsnGeneralName getGstBase() {
		return gstbase;
	}
	
	public AsnInteger getMinimum() {
		return minimum;
	}
	/**
	 * Returns the maximum.
	 * @return The maximum
	 */
	public AsnInteger getMaximum() {
		return maximum;
	}

}
