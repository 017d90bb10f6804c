/*
 * Tests the ASN.1 and X.509 classes by building, signing and encoding a self-signed certificate
 * once, then checking it two ways. The JDK's CertificateFactory reads the DER bytes and verifies
 * the signature, and the library parses the same bytes back and must re-encode them byte for byte.
 * Smaller tests round-trip single values, and one feeds in a truncated encoding that must be
 * rejected. X509CertDetails is checked on the built certificate and on two PEM resources next to
 * the class.
 */
package com.ibm.rcp.security.internal.util.asn1;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class CertificateTest {

	/**
	 * Used as both issuer and subject, which makes the certificate self-signed.
	 */
	private static final String DN = "CN=Fred, OU=Testing, O=Example, C=US";
	private static KeyPair pair;
	/**
	 * DER bytes of the signed certificate, shared read-only by every test.
	 */
	private static byte[] der;

	/** Builds, signs and encodes one self-signed CA certificate with the library. */
	@BeforeClass
	public static void buildCertificate() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		pair = kpg.generateKeyPair();
		AsnX509Certificate cert = new AsnX509Certificate();
		AsnX509TbsCertificate tbs = cert.getTbsCertificate();
		tbs.getIssuer().setValue(DN);
		tbs.getSubject().setValue(DN);
		tbs.generateSerialNumber();
		tbs.getValidity().setValue(new Date(), 86400L);
		tbs.getSubjectPublicKeyInfo().setValue(pair.getPublic());
		// Usages are bit flags combined with OR; the parse test expects the same combined value
		// back.
		tbs.setKeyUsages(AsnX509KeyUsage.Usages_digitalSignature | AsnX509KeyUsage.Usages_keyCertSign);
		tbs.setBasicConstraints(AsnX509BasicConstraints.Pathlen_unlimited);
		// Signing must come before getEncoding so the encoding carries the signature.
		cert.sign("SHA1withRSA", pair.getPrivate());
		der = cert.getEncoding();
	}

	/**
	 * Parses with the JDK rather than the library, giving an independent check of the encoding.
	 */
	private static X509Certificate jdkCert() throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
	}

	@Test
	public void signedCertificateVerifiesAndParsesBack() throws Exception {
		X509Certificate x = jdkCert();
		x.verify(pair.getPublic());
		assertEquals("SHA1withRSA", x.getSigAlgName());

		AsnX509Certificate parsed = new AsnX509Certificate();
		// parse returns the number of bytes consumed; matching der.length means the whole encoding
		// was read.
		assertEquals(der.length, parsed.parse(der));
		AsnX509TbsCertificate tbs = parsed.getTbsCertificate();
		assertEquals(DN, tbs.getSubject().getValue());
		assertEquals(AsnX509KeyUsage.Usages_digitalSignature | AsnX509KeyUsage.Usages_keyCertSign,
				tbs.getkeyUsages());
		assertEquals(AsnX509BasicConstraints.Pathlen_unlimited, tbs.getBasicConstraints());
		assertArrayEquals(der, parsed.getEncoding());
	}

	@Test
	public void valueWithThreeLengthBytesParsesBack() throws Exception {
		byte[] value = new byte[65541]; // 0x010005: the middle length byte is 0
		// A non-zero last byte makes a dropped or zeroed trailing byte show up in the comparison.
		value[value.length - 1] = 7;
		AsnOctetString string = new AsnOctetString();
		string.setValue(value);
		byte[] encoding = string.getEncoding();
		AsnOctetString parsed = new AsnOctetString();
		assertEquals(encoding.length, parsed.parse(encoding));
		assertArrayEquals(value, parsed.getValueBytes());
	}

	@Test
	public void objectIdentifierWithALargeFirstSubidentifierRoundTrips() throws Exception {
		byte[] encoding = { 0x06, 0x03, (byte) 0x88, 0x37, 0x03 }; // 2.999.3: 80 + 999 = 1079
		assertArrayEquals(encoding, new AsnObjectIdentifier("2.999.3").getEncoding());
		AsnObjectIdentifier parsed = new AsnObjectIdentifier();
		parsed.parse(encoding);
		assertEquals("2.999.3", parsed.getValueNumeric());
	}

	@Test
	public void authorityKeyIdentifierWithOnlyAKeyIdentifierEncodes() throws Exception {
		AsnX509AuthorityKeyIdentifier aki = new AsnX509AuthorityKeyIdentifier();
		aki.getKeyIdentifier().setValue(new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 0x30, 5, (byte) 0x80, 3, 1, 2, 3 }, aki.getEncoding());
	}

	@Test
	public void truncatedEncodingIsRejected() {
		try {
			// Drops the last 10 bytes; only AsnSyntaxException is caught, so any other exception
			// or a successful parse fails the test.
			new AsnX509Certificate().parse(Arrays.copyOf(der, der.length - 10));
			fail("truncated certificate parsed");
		} catch (AsnSyntaxException e) {
			// expected
		}
	}

	@Test
	public void detailsDescribeTheCertificate() throws Exception {
		X509CertDetails details = new X509CertDetails(jdkCert());
		assertEquals("V3", details.getVersion());
		assertEquals("Fred", details.getSubjectDisplayName());
		// isCACertificate returns a constant, compared here with CA_CERTIFICATE rather than a
		// boolean.
		assertEquals(X509CertDetails.CA_CERTIFICATE, details.isCACertificate());
		assertEquals("Subject type: CA", details.getBasicConstraints().get(0));
		assertTrue(details.getKeyUsage().contains("Certificate Signing"));
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(der);
		// The thumbprint is the SHA-1 of the DER bytes in groups of four hex digits, each followed
		// by a space: 20 bytes make 10 groups of 5 characters, so 50 in all.
		assertEquals(String.format("%02X%02X ", sha1[0], sha1[1]), details.getThumbprint(null).substring(0, 5));
		assertEquals(50, details.getThumbprint(null).length());
	}

	/** alice.pem: made with openssl, names email:alice@example.org and DNS:alice.example.org. */
	private static X509CertDetails alice() throws Exception {
		return new X509CertDetails((X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(CertificateTest.class.getResourceAsStream("alice.pem")));
	}

	@Test
	public void subjectAltNamesAreListedOnce() throws Exception {
		// Each alternative name appears once, in the order the certificate lists them.
		assertEquals(Arrays.asList("alice@example.org", "alice.example.org"), alice().getSubAltNames());
	}

	/** bob.pem: made with openssl, two CRL distribution points, the first with reasons and a CRL issuer. */
	@Test
	public void crlDistributionPointsWithReasonsAndIssuerAreListed() throws Exception {
		X509CertDetails bob = new X509CertDetails((X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(CertificateTest.class.getResourceAsStream("bob.pem")));
		// Each distribution point starts with its name line, followed by any reasons and CRL
		// issuer lines.
		assertEquals(Arrays.asList("Distribution point name: http://crl.example.org/bob.crl",
				"Reasons: Key Compromise, CA Compromise", "CRL issuer: CN=Bob CRL",
				"Distribution point name: http://crl2.example.org/bob.crl"), bob.getCRLdistributionPoints());
	}

	@Test
	public void subjectKeyIdentifierMatchesAuthorityKeyIdentifier() throws Exception {
		X509CertDetails details = alice();
		// The first authority key identifier entry carries the "Key identifier: " prefix and must
		// equal the subject key identifier.
		assertEquals("Key identifier: " + details.getSubjectKeyIdentifier(),
				details.getAuthorityKeyIdentifier().get(0));
	}
}
