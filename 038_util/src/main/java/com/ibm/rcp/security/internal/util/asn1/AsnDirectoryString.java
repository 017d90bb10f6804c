package com.ibm.rcp.security.internal.util.asn1;

import java.io.UnsupportedEncodingException;

/**
 * DirectoryString: accepts PrintableString, UTF8String, IA5String and
 * TeletexString encodings, and normalizes the value to a PrintableString
 * where possible, otherwise to a UTF8String.
 */
public class AsnDirectoryString extends AsnOctetString {

	/**
	 * Set the value as a simple string. The value is first set as UTF8
	 * and then normalized, which turns it into a PrintableString if possible.
	 * @param text The text to set.
	 * @throws AsnInvalidValueException
	 */
	void setValue(String text) throws AsnInvalidValueException {
		// normalize turns the UTF8String into a PrintableString when every character allows it.
		setValueUtf8(text);
		normalize();
	}

	/**
	 * Set the value as an UTF8 string. 
	 * @param text The text to set.
	 * @throws AsnInvalidValueException
	 */
	void setValueUtf8(String text) throws AsnInvalidValueException {
		try {
			byte[] temporary = text.getBytes("UTF-8");
			super.setValue(temporary);
			setAsnType(12);
			valueChanged();
		} catch (UnsupportedEncodingException e) {
			throw new AsnInvalidValueException(Messages.getString("UTF-8_encoding_not_supported_2")); //$NON-NLS-1$
		}
	}

	/**
	 * Set the value as a printable string. 
	 * Only a restricted set of ASCII characters is accepted.
	 * @param text The text to set.
	 * @throws AsnInvalidValueException If a character is outside the PrintableString set.
	 */
	void setValuePrintable(String text) throws AsnInvalidValueException {
		// Every character is checked before anything is stored, so a rejected string leaves the
		// value and tag unchanged.
		for(int ind1 = 0; ind1 < text.length(); ind1++) {
			char cc = text.charAt(ind1);
			if ( 
				(
				 (cc >= '0' && cc <= '9')||
				 (cc >= 'a' && cc <= 'z')||
				 (cc >= 'A' && cc <= 'Z')||
				 (cc == ' ')||(cc == '\'')||
				 (cc == '+')||(cc == ',')||
				 (cc == '-')||(cc == '.')||
				 (cc == '/')||(cc == ':')||
				 (cc == '=')||(cc == '?')||
				 (cc == '(')||(cc == ')'))
				) {
				// good
			} else {
				throw new AsnInvalidValueException(Messages.getString("Character_out_of_range_for_PrintableString_encoding_3")); //$NON-NLS-1$
			}
		}
		try {
			byte[] temporary = text.getBytes("US-ASCII");
			super.setValue(temporary);
			setAsnType(19);
			valueChanged();
		} catch (UnsupportedEncodingException e) {
			throw new AsnInvalidValueException(Messages.getString("ASCII-US_encoding_(for_PrintableString)_not_supported_5")); //$NON-NLS-1$
		}
	}

	/**
	 * The getValue routine returns the current object's string value,
	 * decoded as UTF-8.
	 */
	public String getValue() throws AsnValueNotSetException {
		try {
			// Always decodes as UTF-8 regardless of tag. PrintableString bytes are ASCII, which
			// decodes to the same text.
			return new String(getValueBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AsnInternalError(Messages.getString("UTF-8_encoding_not_supported_by_platform_7")); //$NON-NLS-1$
		}
	}

	/**
	 * Normalize re-encodes the value as a PrintableString if possible,
	 * otherwise as a UTF8String.
	 */
	public void normalize() {
		// Selects the charset in which the currently stored bytes are read.
		int cst = getAsnType();
		String oldcs;
		switch(cst) {
		case 19:
			oldcs = "US-ASCII";
			break;
		case 20:
			oldcs = "US-ASCII";
			break;
		case 22:
			oldcs = "US-ASCII";
			break;
		case 12:
			oldcs = "UTF-8";
			break;
		default:
			oldcs = "";
			break;
		}
		String temporary;
		try {
			temporary = new String(value, oldcs);
		} catch (UnsupportedEncodingException e) {
			// Bytes that cannot be decoded leave the value and tag as they were.
			return;
		}
		// PrintableString is tried first; UTF8String is the fallback for anything outside its
		// character set.
		try {
			setValuePrintable(temporary);
			return;
		} catch(AsnInvalidValueException aive) {
		}
		try {
			setValueUtf8(temporary);
			return;
		} catch(AsnInvalidValueException aive) {
		}
		/* Couldn't make any encoding work, so just leave it alone. */
	}
	
	/**
	 * Checks to see if an object with the specified type can be assigned
	 * to this object.
	 * <p>
	 * This overrides the base routine, to accept the different string
	 * types: PrintableString, UTF8String and IA5String of the same class,
	 * and TeletexString of any class.
	 * @param aclass The class to test.
	 * @param atag The type to test for.
	 */
	protected boolean checkType(int aclass, int atag) {
		// Tags 19, 12 and 22 need a matching class. Tag 20 is accepted with any class.
		if ((aclass == getAsnClass()) &&
			((atag == 19)||
			 (atag == 12)||
			 (atag == 22))) {
			return true;
	    } else if (atag == 20) {
		    /* The normalization process can handle this type too. */
		return true;
		} else {
			return false;
		}
	}

}
