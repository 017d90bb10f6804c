/*
 * Models a two-field sequence: an AsnDisplayText organisation followed by an AsnNoticeNumbers
 * list. The children are registered in the order the definition lists them. The getters return the
 * live child objects, so callers read or fill the values in place.
 */
package com.ibm.rcp.security.internal.util.asn1;

/***************************************************************************
 * NoticeReference has following definition:
 * <p>
 * NoticeReference ::= SEQUENCE { organization DisplayText, noticeNumbers NoticeNumbers }
 * <p>
 */
public class AsnNoticeReference extends AsnSequence {
	private AsnDisplayText organization = new AsnDisplayText();

	private AsnNoticeNumbers noticeNumbers = new AsnNoticeNumbers();

	public AsnNoticeReference() {
		registerChild(organization);
		registerChild(noticeNumbers);
	}

	public AsnDisplayText getOrganization() {
		return organization;
	}

	public AsnNoticeNumbers getNoticeNumbers() {
		return noticeNumbers;
	}

}
