/*
 * A sequence of three optional children: a distribution point name, reason flags and CRL issuer
 * names, each stored inside a tag wrapper. The getters return the inner objects that were handed
 * to those wrappers, not the wrappers themselves.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509DistributionPoint extends AsnSequence {

	private AsnX509DistributionPointName distributionPointName = new AsnX509DistributionPointName();
	private AsnX509CRLReasonFlags reasons = new AsnX509CRLReasonFlags();
	private AsnGeneralNames cRLIssuer = new AsnGeneralNames();

	/**
	 * Tag numbers of class 2: explicit for the name, which is a CHOICE, implicit for the others.
	 */
	private static int TAG_distributionPointName = 0;
	private static int TAG_reasons = 1;
	private static int TAG_cRLIssuer = 2;

	/**
	 * Field initializers run in textual order, so the inner objects and tag numbers declared above
	 * already exist when these wrappers are built.
	 */
	private AsnExplicit taggedDistributionPointName = new AsnExplicit(distributionPointName, 2,
			TAG_distributionPointName);
	private AsnImplicit taggedReasons = new AsnImplicit(reasons, 2, TAG_reasons);
	private AsnImplicit taggedCRLIssuer = new AsnImplicit(cRLIssuer, 2, TAG_cRLIssuer);

	public AsnX509DistributionPoint() {
		// The wrappers, not the inner values, are marked optional and registered, and their
		// registration order fixes the encoding order.
		taggedDistributionPointName.setOptional();
		registerChild(taggedDistributionPointName);
		taggedReasons.setOptional();
		registerChild(taggedReasons);
		taggedCRLIssuer.setOptional();
		registerChild(taggedCRLIssuer);
	}

	public AsnGeneralNames getCRLIssuer() {
		return cRLIssuer;
	}

	public AsnX509DistributionPointName getDistributionPointName() {
		return distributionPointName;
	}

	public AsnX509CRLReasonFlags getReasons() {
		return reasons;
	}
}
