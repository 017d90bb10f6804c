/*
 * Builds a certificate template in which each field supplied by the base class is wrapped in a
 * tagged, optional element, so any subset may appear. Issuer and subject get explicit tags and the
 * other fields get implicit ones. Validity is replaced by an optional-validity object through the
 * getValidity override.
 */
package com.ibm.rcp.security.internal.util.asn1;

/**
 * Certificate template, in which every field is optional.
 */
public class AsnCertTemplate extends AsnCertOrCertTemplate {
	/**
	 * Set by the field initializer, so it is already in place when the constructor body calls
	 * getValidity.
	 */
	protected AsnOptValidity validity = new AsnOptValidity();
	
	public AsnValidityOrOptValidity getValidity() {
		return validity;
	}

	/**
	 * Construct AsnCertTemplate.
	 */
	public AsnCertTemplate() {
		/* All the fields in CertTemplate are OPTIONAL. */
		AsnImplicit aimVersion = new AsnImplicit(getVersion(), 2, 0);
		// Each wrapper is marked optional before registerChild, which runs the validity check at
		// once.
		aimVersion.setOptional();
		registerChild(aimVersion);
		
		AsnImplicit aimSerialNumber = new AsnImplicit(getSerialNumber(), 2, 1);
		aimSerialNumber.setOptional();
		registerChild(aimSerialNumber);
		
		AsnImplicit aimAlg = new AsnImplicit(getSignatureAlgorithm(), 2, 2);
		aimAlg.setOptional();
		registerChild(aimAlg);
		
		AsnExplicit eimIssuer = new AsnExplicit(getIssuer(), 2, 3);
		eimIssuer.setOptional();
		registerChild(eimIssuer);
		
		AsnImplicit aimValidity = new AsnImplicit(getValidity(), 2, 4);
		aimValidity.setOptional();
		registerChild(aimValidity);
		
		AsnExplicit eimSubject = new AsnExplicit(getSubject(), 2, 5);
		eimSubject.setOptional();
		registerChild(eimSubject);
		
		AsnImplicit aimPublicKey = new AsnImplicit(getSubjectPublicKeyInfo(), 2, 6);
		aimPublicKey.setOptional();
		registerChild(aimPublicKey);
		
		// Tag 9 follows tag 6; tags 7 and 8 are not registered.
		AsnImplicit aimExtensions = new AsnImplicit(getExtensions(), 2, 9);
		aimExtensions.setOptional();
		registerChild(aimExtensions);
	}
}
