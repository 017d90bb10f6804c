/*
 * An extended key usage type that adds object identifier constants for standard and vendor key
 * purposes. A static block builds every constant once when the class is initialised, and the two
 * constructors only delegate to the base.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509ExtendedKeyUsage extends AsnExtendedKeyUsage {

	/**
	 * Null until the static block below assigns it.
	 */
	public static AsnObjectIdentifier OID_ServerAuth;

	public static AsnObjectIdentifier OID_ClientAuth;

	public static AsnObjectIdentifier OID_CodeSign;

	public static AsnObjectIdentifier OID_EmailProtect;

	public static AsnObjectIdentifier OID_IPSECEnd;

	public static AsnObjectIdentifier OID_IPSECTunnel;

	public static AsnObjectIdentifier OID_IPSECUser;

	public static AsnObjectIdentifier OID_TimeStamp;

	public static AsnObjectIdentifier OID_OCSPSigning;

	// Some non-standard key usages that Microsoft products commonly use:
	// Value is "1.3.6.1.4.1.311.10.3.1"
	public static AsnObjectIdentifier MS_OID_KP_CTL_USAGE_SIGNING;

	// Value is "1.3.6.1.4.1.311.10.3.2"
	public static AsnObjectIdentifier MS_OID_KP_TIME_STAMP_SIGNING;

	// Value is "1.3.6.1.4.1.311.10.3.3"
	public static AsnObjectIdentifier MS_OID_SERVER_GATED_CRYPTO;

	// Value is "1.3.6.1.4.1.311.10.3.3.1"
	public static AsnObjectIdentifier MS_OID_SERIALIZED;

	// Value is "1.3.6.1.4.1.311.10.3.5"
	public static AsnObjectIdentifier MS_OID_WHQL_CRYPTO;

	// Value is "1.3.6.1.4.1.311.10.3.4"
	public static AsnObjectIdentifier MS_OID_EFS_CRYPTO;

	// Value is "1.3.6.1.4.1.311.10.3.4.1"
	public static AsnObjectIdentifier MS_OID_EFS_RECOVERY;

	// Some non-standard key usages that Netscape/iPlanet products commonly
	// use:
	// "2.16.840.1.113730.4.1"
	public static AsnObjectIdentifier NS_OID_SERVER_GATED_CRYPTO;

	static {
		// All constants are built inside one try block, so if one string is rejected, that
		// constant and every later one stay null and the error is only printed.
		try {
			// The standard purposes share the arc 1.3.6.1.5.5.7.3, and their final component runs
			// from 1 to 9 in the order declared above.
			OID_ServerAuth = new AsnObjectIdentifier("1.3.6.1.5.5.7.3.1");
			OID_ClientAuth = new AsnObjectIdentifier("1.3.6.1.5.5.7.3.2");
			OID_CodeSign = new AsnObjectIdentifier("1.3.6.1.5.5.7.3.3");
			OID_EmailProtect = new AsnObjectIdentifier("1.3.6.1.5.5.7.3.4");
			OID_IPSECEnd = new AsnObjectIdentifier("1.3.6.1.5.5.7.3.5");
			OID_IPSECTunnel = new AsnObjectIdentifier("1.3.6.1.5.5.7.3.6");
			OID_IPSECUser = new AsnObjectIdentifier("1.3.6.1.5.5.7.3.7");
			OID_TimeStamp = new AsnObjectIdentifier("1.3.6.1.5.5.7.3.8");
			OID_OCSPSigning = new AsnObjectIdentifier("1.3.6.1.5.5.7.3.9");

			MS_OID_KP_CTL_USAGE_SIGNING = new AsnObjectIdentifier("1.3.6.1.4.1.311.10.3.1");
			MS_OID_KP_TIME_STAMP_SIGNING = new AsnObjectIdentifier("1.3.6.1.4.1.311.10.3.2");
			MS_OID_SERVER_GATED_CRYPTO = new AsnObjectIdentifier("1.3.6.1.4.1.311.10.3.3");
			// This identifier, like MS_OID_EFS_RECOVERY, extends the arc of an earlier constant by
			// one component, so each is a distinct value rather than a duplicate.
			MS_OID_SERIALIZED = new AsnObjectIdentifier("1.3.6.1.4.1.311.10.3.3.1");
			MS_OID_WHQL_CRYPTO = new AsnObjectIdentifier("1.3.6.1.4.1.311.10.3.5");
			MS_OID_EFS_CRYPTO = new AsnObjectIdentifier("1.3.6.1.4.1.311.10.3.4");
			MS_OID_EFS_RECOVERY = new AsnObjectIdentifier("1.3.6.1.4.1.311.10.3.4.1");

			NS_OID_SERVER_GATED_CRYPTO = new AsnObjectIdentifier("2.16.840.1.113730.4.1");
		} catch (AsnInvalidValueException e) {
		    e.printStackTrace();
			// Shouldn't happen
		}
	}

	// Constructor taking the element class
	public AsnX509ExtendedKeyUsage(Class cls) throws AsnInvalidValueException {
		// Passes the element class to the base and lets AsnInvalidValueException propagate if the
		// base rejects it.
		super(cls);
	}

	/**
	 * Leaves any element type setup to the no-argument base constructor.
	 */
	public AsnX509ExtendedKeyUsage() {
		super();
	}

}
