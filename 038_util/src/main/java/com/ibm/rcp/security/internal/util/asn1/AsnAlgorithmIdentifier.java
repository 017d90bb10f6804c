/*
 * Pairs an algorithm object identifier with an optional parameters field of any type, registered
 * as the sequence's two children in that order.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnAlgorithmIdentifier extends AsnSequence {
	private AsnObjectIdentifier algorithm = new AsnObjectIdentifier();
	private AsnAny parameters = new AsnAny();
	
	public AsnObjectIdentifier getAlgorithm() {
		return algorithm;
	}

	public AsnAny getParameters() {
		return parameters;
	}

	public AsnAlgorithmIdentifier() {
		super();

		parameters.setOptional();
		registerChild(algorithm);
		registerChild(parameters);
	}
}
