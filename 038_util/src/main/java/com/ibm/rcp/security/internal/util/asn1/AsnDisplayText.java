/*
 * A CHOICE whose alternatives are three string types.
 */
package com.ibm.rcp.security.internal.util.asn1;

/**
 * CHOICE of VisibleString, BMPString and UTF8String.
 */
public class AsnDisplayText extends AsnChoice {
	private AsnVisibleString visibleString = new AsnVisibleString();
	private AsnBmpString bmpString = new AsnBmpString();
	private AsnUtf8String utf8String = new AsnUtf8String();

	public AsnDisplayText() {
		// Registration order matters, because checkType picks the first child that matches.
		registerChild(visibleString);
		registerChild(bmpString);
		registerChild(utf8String);
	}
}
