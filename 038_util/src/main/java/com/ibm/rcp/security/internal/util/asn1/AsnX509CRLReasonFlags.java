/*
 * A named-bits type that carries the same reason constants as the single-flag class. Reason_
 * fields are bit positions 0 to 6, and Reasons_ fields are the matching masks built by shifting 1
 * left by that position.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509CRLReasonFlags extends AsnNamedBits {

	/**
	 * Forwards the tag class and number to the named-bits base unchanged.
	 */
	public AsnX509CRLReasonFlags(int cls, int classTypeId) {
		super(cls, classTypeId);
	}

	public AsnX509CRLReasonFlags() {
		super();
	}

	public static int Reason_unused = 0;

	public static int Reason_keyCompromise = 1;

	public static int Reason_CACompromise = 2;

	public static int Reason_affiliationChanged = 3;

	public static int Reason_superseded = 4;

	public static int Reason_cessationOfOperation = 5;

	public static int Reason_certificateHold = 6;

	/**
	 * The masks are powers of two, for example Reasons_certificateHold = 1 << 6 = 64, so all seven
	 * ORed together give 1+2+4+8+16+32+64 = 127.
	 */
	public static int Reasons_unused = 1 << AsnX509CRLReasonFlags.Reason_unused;

	public static int Reasons_keyCompromise = 1 << AsnX509CRLReasonFlags.Reason_keyCompromise;

	public static int Reasons_CACompromise = 1 << AsnX509CRLReasonFlags.Reason_CACompromise;

	public static int Reasons_affiliationChanged = 1 << AsnX509CRLReasonFlags.Reason_affiliationChanged;

	public static int Reasons_superseded = 1 << AsnX509CRLReasonFlags.Reason_superseded;

	public static int Reasons_cessationOfOperation = 1 << AsnX509CRLReasonFlags.Reason_cessationOfOperation;

	public static int Reasons_certificateHold = 1 << AsnX509CRLReasonFlags.Reason_certificateHold;
}
