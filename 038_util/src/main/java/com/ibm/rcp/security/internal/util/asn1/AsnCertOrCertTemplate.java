/*
 * Abstract sequence holding the fields shared by a certificate and a certificate template:
 * version, serial number, signature algorithm, issuer and subject names, public key info and
 * extensions, with the validity supplied by each subclass. Helper methods read and write
 * particular extensions (key usage, basic constraints, subject alternative names, extended key
 * usage), each found in the extensions list by its object identifier. Writers find or create the
 * extension, mark it critical and store a freshly encoded inner structure as its value, while
 * readers parse that value into a new object. normalize picks the version from whether any
 * extension exists.
 */
package com.ibm.rcp.security.internal.util.asn1;

import com.ibm.rcp.security.internal.util.UUID;

public abstract class AsnCertOrCertTemplate extends AsnSequence {
	/**
	 * normalize overwrites this field, so a version set by hand does not survive a call to it.
	 */
	protected AsnX509Version version = new AsnX509Version();
	protected AsnInteger serialNumber = new AsnInteger();
	protected AsnAlgorithmIdentifier	 signatureAlgorithm
								  = new AsnAlgorithmIdentifier();
	protected AsnX500Name					issuer = new AsnX500Name();
	protected AsnX500Name					subject = new AsnX500Name();
	protected AsnSubjectPublicKeyInfo	 subjectPublicKeyInfo
								= new AsnSubjectPublicKeyInfo();
	protected AsnX509Extensions extensions = new AsnX509Extensions();

	public AsnX509Version getVersion() {
		return version;
	}

	public AsnInteger getSerialNumber() {
		return serialNumber;
	}

	public AsnAlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public AsnX500Name getIssuer() {
		return issuer;
	}

	public abstract AsnValidityOrOptValidity getValidity();

	public AsnX500Name getSubject() {
		return subject;
	}

	public AsnSubjectPublicKeyInfo getSubjectPublicKeyInfo() {
		return subjectPublicKeyInfo;
	}


	public AsnX509Extensions getExtensions() {
		return extensions;
	}
	
	public AsnCertOrCertTemplate() {
		super();
	}
	
	public AsnCertOrCertTemplate(int asn_class, int asn_type) {
		super(asn_class, asn_type);
	}
	
	/**
	 * Takes the whole byte array of a new UUID as the serial number, replacing any earlier one.
	 */
	public void generateSerialNumber()
	{
		byte[] bytes = (new UUID()).getBytes();
		
		bytes[0] = (byte)(bytes[0]&0x7f);		/* clear the sign bit to keep the serial number positive */
		
		serialNumber.setValue(bytes);
	}
	
	/** Sets the version according to whether extensions are present.
	*/

	public void normalize() {
		if (getExtensions().childCount() == 0) 
			getVersion().setValue(AsnX509Version.VERSION_1);
		else getVersion().setValue(AsnX509Version.VERSION_3);

		super.normalize();
	}


	/**
	 * Returns an int with bit i set for each named bit i set in the key usage extension, for i
	 * from Usage_digitalSignature to Usage_decipherOnly; e.g. named bits 0 and 2, when in that
	 * range, give 5. A missing extension is reported as AsnValueNotSetException, while errors from
	 * the lookup itself become AsnInternalError.
	 */
	public int getkeyUsages() throws AsnValueNotSetException, AsnSyntaxException {
		AsnX509Extension e=null;
		try {
			e = getExtensions().getExtension(new AsnObjectIdentifier("2.5.29.15")); //$NON-NLS-1$
		} catch (AsnValueNotSetException ex) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetException_in_tbsCertificate.getKeyUsages()_2")); //$NON-NLS-1$
		} catch (AsnInvalidValueException ex) {
			throw new AsnInternalError(Messages.getString("AsnInvalidValueException_in_tbsCertificate.getKeyUsages()_3")); //$NON-NLS-1$
		}
		if (e==null) 
			throw new AsnValueNotSetException(Messages.getString("KeyUsage_extension_not_found_4")); //$NON-NLS-1$

		byte[] data = e.getExtnValue().getValueBytes();
		AsnNamedBits namedbits = new AsnNamedBits();

		namedbits.parse(data);
		int ret=0;

		for (int i = AsnX509KeyUsage.Usage_digitalSignature; i <= AsnX509KeyUsage.Usage_decipherOnly; i++) {
			if (namedbits.getBit(i)) {
				ret += 1 << i;
			}
		}

		return ret;
	}

	/**
	 * Replaces the whole key usage value with the bits of usages, creating the extension when it
	 * is absent; bits outside Usage_digitalSignature to Usage_decipherOnly are ignored, so usages
	 * 5 sets named bits 0 and 2 if both lie in range.
	 */
	public void setKeyUsages(int usages) {
		AsnX509Extension e=null;
		
		try {
			e = getExtensions().findOrMakeExtension(new AsnObjectIdentifier("2.5.29.15")); //$NON-NLS-1$
			e.getCritical().setValue(true);
		} catch (AsnValueNotSetException ex) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetException_in_tbsCertificate.setKeyUsages()_6")); //$NON-NLS-1$
		} catch (AsnInvalidValueException ex) {
			throw new AsnInternalError(Messages.getString("AsnInvalidValueException_in_tbsCertificate.setKeyUsages()_7")); //$NON-NLS-1$
		}

		AsnX509KeyUsage keyusage = new AsnX509KeyUsage();

		for (int i = AsnX509KeyUsage.Usage_digitalSignature; i <= AsnX509KeyUsage.Usage_decipherOnly; i++) {
			if ( (usages & (1 << i)) != 0) {
				keyusage.setBit(i, true);
			}
		}

		try {
			// The encoding of the whole key usage structure becomes the extension value, replacing
			// what was there.
			e.getExtnValue().setValue(keyusage.getEncoding());
		} catch (AsnValueNotSetException ex) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetexception_caught_in_tbsCertificate.setKeyUsages()_8")); //$NON-NLS-1$
		}
	}

	/**
	 * Changes one bit by read-modify-write: the current value is parsed, the bit is set and the
	 * result is re-encoded, so other usages are kept. For an extension that has just been made and
	 * has no value, the parse is skipped and the bits start empty.
	 */
	public void addKeyUsage(int usage) 
	throws AsnSyntaxException {
		AsnX509Extension e=null;
		
		try {
			e = getExtensions().findOrMakeExtension(new AsnObjectIdentifier("2.5.29.15")); //$NON-NLS-1$
			e.getCritical().setValue(true);
		} catch (AsnValueNotSetException ex) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetException_in_tbsCertificate.addKeyUsage()_10")); //$NON-NLS-1$
		} catch (AsnInvalidValueException ex) {
			throw new AsnInternalError(Messages.getString("AsnInvalidValueException_in_tbsCertificate.addKeyUsage()_11")); //$NON-NLS-1$
		}

		AsnNamedBits namedbits = new AsnNamedBits();
		try {
			namedbits.parse(e.getExtnValue().getValueBytes());
		} catch (AsnValueNotSetException ex) {
			//ignore, as an existing extension may not have a value
		}
		namedbits.setBit(usage,  true);

		try {
			e.getExtnValue().setValue(namedbits.getEncoding());
		} catch (AsnValueNotSetException ex) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetexception_caught_in_tbsCertificate.addKeyUsage()_12")); //$NON-NLS-1$
		}
	}

	/**
	 * Works like addKeyUsage but clears the bit; when no key usage extension exists,
	 * findOrMakeExtension creates one, so the call leaves a critical extension with that bit
	 * clear.
	 */
	public void clearKeyUsage(int usage) 
	throws AsnSyntaxException {
		AsnX509Extension e=null;
		
		try {
			e = getExtensions().findOrMakeExtension(new AsnObjectIdentifier("2.5.29.15")); //$NON-NLS-1$
			e.getCritical().setValue(true);
		} catch (AsnValueNotSetException ex) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetException_in_tbsCertificate.clearKeyUsage()_14")); //$NON-NLS-1$
		} catch (AsnInvalidValueException ex) {
			throw new AsnInternalError(Messages.getString("AsnInvalidValueException_in_tbsCertificate.clearKeyUsage()_15")); //$NON-NLS-1$
		}

		AsnNamedBits namedbits = new AsnNamedBits();
		try {
			namedbits.parse(e.getExtnValue().getValueBytes());
		} catch (AsnValueNotSetException ex) {
			//ignore, as an existing extension may not have a value
		}
		namedbits.setBit(usage, false);

		try {
			e.getExtnValue().setValue(namedbits.getEncoding());
		} catch (AsnValueNotSetException ex) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetexception_caught_in_tbsCertificate.clearKeyUsage()_16")); //$NON-NLS-1$
		}
	}

	/** Set the basic constraints extension with pathlen maxpathlen.
	 * If maxpathlen is not above Pathlen_notCa, the extension is removed.
	 */
	public void setBasicConstraints(int maxpathlen) {
		if (maxpathlen <= AsnX509BasicConstraints.Pathlen_notCa) {
			try { 
				getExtensions().removeExtension(new AsnObjectIdentifier("2.5.29.19")); //$NON-NLS-1$
			} catch (AsnInvalidValueException e) {
				throw new AsnInternalError(Messages.getString("AsnInvalidValueException_in_tbsCertificate.setBasicConstraints()_18")); //$NON-NLS-1$
			}
		} else {
			AsnX509Extension e= null;

			try {
				e = getExtensions().findOrMakeExtension(new AsnObjectIdentifier("2.5.29.19")); //$NON-NLS-1$
			} catch (AsnValueNotSetException ex) {
				throw new AsnInternalError(Messages.getString("AsnValueNotSetException_in_tbsCertificate.setBasicConstraints()_20")); //$NON-NLS-1$
			} catch (AsnInvalidValueException ex) {
				throw new AsnInternalError(Messages.getString("AsnInvalidValueException_in_tbsCertificate.setBasicConstraints()_21")); //$NON-NLS-1$
			}
			// The extension is marked critical whether it was just made or already existed.
			e.getCritical().setValue(true);

			AsnX509BasicConstraints basicconstraints;

			basicconstraints = new AsnX509BasicConstraints();

			// A new constraints object carries only this path length, so its encoding replaces any
			// earlier extension value entirely.
			basicconstraints.setPathLen(maxpathlen);
			try {
				e.getExtnValue().setValue(basicconstraints.getEncoding());
			} catch (AsnValueNotSetException ex) {
				throw new AsnInternalError(Messages.getString("Caught_AsnValueNotSetException_in_tbsCertificate.setbasicConstraints()_22")); //$NON-NLS-1$
			}

		}
	}

	/** Get basic Constraints.  If a basic constraints extension marking
	 * a CA is found, return its pathLen restriction.  Otherwise return
	 * Pathlen_notCa.
	 */
	
	public long getBasicConstraints()
	throws AsnSyntaxException {
		AsnX509Extension e=null;
		
		try {
			e = getExtensions().getExtension(new  AsnObjectIdentifier("2.5.29.19")); //$NON-NLS-1$
		} catch (AsnValueNotSetException ex) {
			// A lookup that throws AsnValueNotSetException is treated the same as an absent
			// extension.
			return AsnX509BasicConstraints.Pathlen_notCa;
		} catch (AsnInvalidValueException ex) {
			throw new AsnInternalError(Messages.getString("Caught_AsnInvalidValueException_in_tbsCertificate.getBasicConstraints()_24") ); //$NON-NLS-1$
		}

		if (e == null)
			return AsnX509BasicConstraints.Pathlen_notCa;

		try {
			byte[] bcon = e.getExtnValue().getValueBytes();

			AsnX509BasicConstraints basic_constraints = new AsnX509BasicConstraints();
			basic_constraints.parse(bcon);
			// A value that does not mark a CA yields Pathlen_notCa, whatever path length it holds.
			if (!basic_constraints.isCa())
				return AsnX509BasicConstraints.Pathlen_notCa;
			else return basic_constraints.getPathLen();
		} catch (AsnValueNotSetException ex) {
			throw new AsnInternalError(Messages.getString("Caught_AsnValueNotSetException_in_tbsCertificate.getBasicConstraints()_25") ); //$NON-NLS-1$
		}
	}

	/**
	 * Parses the subject alternative names extension into a new AsnGeneralNames, and a missing
	 * extension throws AsnValueNotSetException; to store changes to the returned object, pass it
	 * to setSubjectAltNames.
	 */
	public AsnGeneralNames getSubjectAltNames() 
	throws AsnSyntaxException, AsnValueNotSetException {
		AsnX509Extension e=null;

		try {
			e = getExtensions().getExtension(new AsnObjectIdentifier("2.5.29.17")); //$NON-NLS-1$
		} catch (AsnValueNotSetException ex) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetException_in_tbsCertificate.getSubjectAltNames()_27")); //$NON-NLS-1$
		} catch (AsnInvalidValueException ex) {
			throw new AsnInternalError(Messages.getString("AsnInvalidValueException_in_tbsCertificate.getSubjectAltNames()_28")); //$NON-NLS-1$
		}
		if (e==null) 
			throw new AsnValueNotSetException(Messages.getString("SubjectAltNames_extension_not_found_29")); //$NON-NLS-1$

		byte[] data = e.getExtnValue().getValueBytes();
		AsnGeneralNames genNames = new AsnGeneralNames();

		genNames.parse(data);
		return genNames;
	}

	public void setSubjectAltNames(AsnGeneralNames names) 
	throws AsnValueNotSetException {
		AsnX509Extension e=null;
		
		try {
			e = getExtensions().findOrMakeExtension(new AsnObjectIdentifier("2.5.29.17")); //$NON-NLS-1$
			e.getCritical().setValue(true);
		} catch (AsnValueNotSetException ex) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetException_in_tbsCertificate.setSubjectAltNames()_31")); //$NON-NLS-1$
		} catch (AsnInvalidValueException ex) {
			throw new AsnInternalError(Messages.getString("AsnInvalidValueException_in_tbsCertificate.setSubjectAltNames()_32")); //$NON-NLS-1$
		}

		// An AsnValueNotSetException from encoding names reaches the caller, unlike the lookup
		// errors above, which become AsnInternalError.
		e.getExtnValue().setValue(names.getEncoding());
	}
	
	/**
	 * Builds the extended key usage value from objids alone, skipping null entries, so identifiers
	 * written by an earlier call are replaced rather than added to; the caller's identifier
	 * objects become children of the new structure.
	 */
	public void addExtendedKeyUsage(AsnObjectIdentifier[] objids) 
	throws AsnSyntaxException {
		AsnX509Extension e=null;
		
		try {
			e = getExtensions().findOrMakeExtension(new AsnObjectIdentifier("2.5.29.37")); //$NON-NLS-1$
			e.getCritical().setValue(true);
			AsnExtendedKeyUsage eku = new AsnExtendedKeyUsage();
			for (int i = 0; i < objids.length; i++) 
				if(objids[i] != null) eku.registerChild(objids[i]);
			e.getExtnValue().setValue(eku.getEncoding());
						
		} catch (AsnValueNotSetException ex) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetException_in_tbsCertificate.addExtendedKeyUsage")); //$NON-NLS-1$
		} catch (AsnInvalidValueException ex) {
			throw new AsnInternalError(Messages.getString("AsnInvalidValueException_in_tbsCertificate.addExtendedKeyUsage")); //$NON-NLS-1$
		}

	}


}
