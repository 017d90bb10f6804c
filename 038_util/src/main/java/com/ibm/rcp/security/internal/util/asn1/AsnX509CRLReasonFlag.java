/*
 * A bit string type with tagged and untagged constructors plus reason constants. Each Reason_
 * field gives a bit position from 0 to 6, and the matching Reasons_ field gives that bit as a
 * single-bit mask, so reasons can be combined with bitwise OR.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509CRLReasonFlag extends AsnBitString {

	/**
	 * Passes the tag class and number straight to the bit string base.
	 */
	public AsnX509CRLReasonFlag(int cls, int classTypeId) {
		super(cls, classTypeId);
	}

	public AsnX509CRLReasonFlag() {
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
	 * Each mask is 1 shifted left by its position, for example Reasons_superseded = 1 << 4 = 16,
	 * and Reasons_keyCompromise | Reasons_CACompromise = 2 | 4 = 6.
	 */
	public static int Reasons_unused = 1 << AsnX509CRLReasonFlag.Reason_unused;

	public static int Reasons_keyCompromise = 1 << AsnX509CRLReasonFlag.Reason_keyCompromise;

	public static int Reasons_CACompromise = 1 << AsnX509CRLReasonFlag.Reason_CACompromise;

	public static int Reasons_affiliationChanged = 1 << AsnX509CRLReasonFlag.Reason_affiliationChanged;

	public static int Reasons_superseded = 1 << AsnX509CRLReasonFlag.Reason_superseded;

	public static int Reasons_cessationOfOperation = 1 << AsnX509CRLReasonFlag.Reason_cessationOfOperation;

	public static int Reasons_certificateHold = 1 << AsnX509CRLReasonFlag.Reason_certificateHold;
}
