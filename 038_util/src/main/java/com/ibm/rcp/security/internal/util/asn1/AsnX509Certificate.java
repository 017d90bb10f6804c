package com.ibm.rcp.security.internal.util.asn1;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * This ASN type represents an ASN IDL "Certificate" structure.
 * 
 */

public class AsnX509Certificate extends AsnSequence {
	public AsnX509TbsCertificate getTbsCertificate() {
		return tbsCertificate;
	}

	public AsnAlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public AsnBitString getSignature() {
		return signature;
	}

	private AsnX509TbsCertificate tbsCertificate = new AsnX509TbsCertificate();
	private AsnAlgorithmIdentifier signatureAlgorithm = new AsnAlgorithmIdentifier();
	private AsnBitString signature = new AsnBitString();

	/**
	 * Create a new empty AsnX509Certificate.
	 */
	public AsnX509Certificate() {
		// Registration order is the encoding order: TBS certificate, then algorithm, then
		// signature.
		registerChild(tbsCertificate);
		registerChild(signatureAlgorithm);
		registerChild(signature);
	}

	/**
	 * Sign the enclosed TBS Certificate with a given algorithm and private key, and
	 * set up the signature accordingly.
	 * 
	 * @param algorithmName
	 *            the name of the algorithm, as java.security.Signature allows.
	 * @param jsKey
	 *            the key to use.
	 * @throws java.security.NoSuchAlgorithmException
	 *             if the algorithm requested is unavailable.
	 * @throws java.security.InvalidKeyException
	 *             if the privateKey isn't the right type for the algorithm.
	 * @throws SignatureException
	 *             if the signer cannot create a valid signature with the given
	 *             algorithm.
	 * @throws AsnValueNotSetException
	 *             if the TbsCertificate is not well-formed.
	 */

	public void sign(String algorithmName, PrivateKey jsKey)
			throws NoSuchAlgorithmException, InvalidKeyException, AsnValueNotSetException,
			SignatureException {
		// The algorithm lookup and initSign both run before tbsCertificate is touched. An unknown
		// algorithm or an unsuitable key therefore fails without changing the certificate.
		Signature sig = Signature.getInstance(algorithmName);
		sig.initSign(jsKey);

		// Make the algorithm certified in the tbsCertificate match the
		// signature alg.
		String algName = sig.getAlgorithm();
		// Allow multiple spellings

		if (algName.equalsIgnoreCase("MD5withRSA") || algName.equalsIgnoreCase("RSAwithMD5") || algName.equalsIgnoreCase("MD5/RSA")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{
			try {
				// Get the MD5/RSA object identifier
				this.getTbsCertificate().getSignatureAlgorithm().getAlgorithm().setValue(OIDRegistry.getInstance().lookup("md5WithRSA")); //$NON-NLS-1$

				// Make sure the null follows this object identifier
				this.getTbsCertificate().getSignatureAlgorithm().getParameters().setValue(new AsnNull());
			} catch (AsnValueNotSetException e) {
				throw new AsnInternalError(
						Messages.getString("Object_identifier_for_algorithm_md5WithRSA_not_found_5")); //$NON-NLS-1$
			}
		} else if (algName.equalsIgnoreCase("SHA1withRSA") || algName.equalsIgnoreCase("RSAwithSHA1") || algName.equalsIgnoreCase("SHA1/RSA")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{
			try {
				// Get the SHA1/RSA object identifier
				this.getTbsCertificate().getSignatureAlgorithm().getAlgorithm().setValue(OIDRegistry.getInstance().lookup("SHA1WithRSA")); //$NON-NLS-1$

				// No parameters for SHA1 with RSA
				this.getTbsCertificate().getSignatureAlgorithm().getParameters().empty();
			} catch (AsnValueNotSetException e) {
				throw new AsnInternalError(
						Messages.getString("Object_identifier_for_algorithm_SHA1withMD5_not_found_10"));
			}
		} else {
			// Only the MD5 and SHA1 RSA spellings above are accepted. Any other algorithm is
			// refused here, before the TBS certificate is modified.
			throw new NoSuchAlgorithmException(Messages.getString("Algorithm__11", new Object[] { algName }) //$NON-NLS-1$
			);

		}

		// Sign the enclosed TbsCertificate:
		this.getTbsCertificate().normalize();
		// The encoding is taken after the inner algorithm identifier was set, so the signed bytes
		// cover it. Changing the TBS certificate afterwards leaves the signature stale.
		sig.update(this.getTbsCertificate().getEncoding());
		byte[] sigBytes = sig.sign();

		this.getSignature().setValue(sigBytes);

		try {
			// The outer algorithm is copied from the inner one, so after signing the two
			// identifiers match.
			this.getSignatureAlgorithm().setValue(this.getTbsCertificate().getSignatureAlgorithm());
		} catch (AsnSyntaxException e) {
			// Should never get here.
			throw new AsnInternalError(Messages.getString("Couldn__t_re-parse_inner_sig-alg_with_AsnAlgorithmIdentifier_13")); //$NON-NLS-1$
		}

	}

}
