package com.ibm.rcp.security.internal.util.asn1;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

/**
 * Base class for the ASN.1 character string types. Values are handled as
 * Java Strings and stored as bytes in the current codeset, which is chosen
 * from the set of permitted codesets.
 */
public abstract class AsnCharacterString extends AsnOctetString {
	public final String numericStringCharacterSet =
		"0123456789 ";
	public final String printableStringCharacterSet =
		"0123456789 ABCDEFGHIJKLMKNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz'()+,-./:=?";

	/* Most encodings of this type will specify which string encodings they
	 * include. */
	private Set permittedCodesets = new HashSet();

	/* Maps an ASN.1 string tag to a Java encoding name. */
	protected String codesetToJava(int codeset) {
		// Several string tags share one Java encoding. Tags not listed here map to null.
		switch (codeset) {
		case 12:
			return "UTF8";
		case 18:
			return "ASCII";
		case 19:
			return "ASCII";
		case 20:
			return "ISO8859_1";
		case 21:
			return "ASCII";
		case 22:
			return "ASCII";
		case 25:
			return "ASCII";
		case 26:
			return "ISO8859_1";
		case 27:
			return "UnicodeBigUnmarked";
		case 30:
			return "UnicodeBigUnmarked";
		default:
			return null;
		}		
	}

	/* Validate a String's consistency with a particular codeset. */
	public boolean StringInCodeset(String string, int codeset) {
		// Tags 12, 20, 21, 27 and 30 accept any string without inspection. Tags not listed accept
		// nothing.
		switch (codeset) {
		case 12:
			return true;
		case 18:
			return stringIn(string, numericStringCharacterSet);
		case 19:
			return stringIn(string, printableStringCharacterSet);
		case 20:
			return true;
		case 21:
			return true;
		case 22:
			return stringInIA5(string);
		case 25:
			return stringInGraphicString(string);
		case 26:
			return stringInVisibleString(string);
		case 27:
			return true;
		case 30:
			return true;
		default:
			return false;
		}		
	}
	
	/* VisibleString testing */
	private boolean stringInVisibleString(String string) {
		try {
			// Only bytes 0x20 to 0x7E pass. For example, tab (0x09) and DEL (0x7F) are rejected.
			byte[] sb = string.getBytes("ISO8859_1");

			for(int ind1 = 0; ind1 < sb.length; ind1++) {
				int ch = sb[ind1] & 0xff;
				if (ch < 0x20) {
					return false;
				}
				if (ch >= 0x7f) {
					return false;
				}
			}
		}
		catch(UnsupportedEncodingException uee) {
			return false;
		}
		return true;
	}
	
	/* GraphicString testing */
	private boolean stringInGraphicString(String string) {
		try {
			// Any byte from 0x20 upward passes, including 0x7F and the upper half of ISO8859_1.
			byte[] sb = string.getBytes("ISO8859_1");

			for(int ind1 = 0; ind1 < sb.length; ind1++) {
				int ch = sb[ind1] & 0xff;
				if (ch < 0x20) {
					return false;
				}
			}
		}
		catch(UnsupportedEncodingException uee) {
			return false;
		}
		return true;
	}
	
	/* IA5 testing. */
	private boolean stringInIA5(String string) {
		try {
			// Every non-ASCII character encodes in UTF-8 only to bytes of 0x80 or above, so one
			// byte test rejects it. For example, "é" becomes 0xC3 0xA9.
			byte[] sb = string.getBytes("UTF-8");

			for(int ind1 = 0; ind1 < sb.length; ind1++) {
				int ch = sb[ind1] & 0xff;
				if (ch > 0x7f) {
					return false;
				}
			}
		}
		catch(UnsupportedEncodingException uee) {
			return false;
		}
		return true;
	}

	/**
	 * Checks each char against the set. An empty string passes any set.
	 */
	private boolean stringIn(String string, String set) {
		for (int ind1 = 0; ind1 < string.length(); ind1++) {
			char ch = string.charAt(ind1);
			if (set.indexOf(ch)<0) {
				return false;
			}
		}
		return true;		
	}

	/* Currently active codeset, from the set available. */
	protected int currentCodeset = 0;
	
	/**
	 * Internal constructor, primarily for use by derived classes.
	 * @param aclass The ASN.1 class of this object.
	 * @param atype The ASN.1 type of this object.
	 */
	public AsnCharacterString(int aclass, int atype) {
		super(aclass, atype);
	}

	/**
	 * Internal constructor, for use by derived classes which are fixed string types
	 */
	public AsnCharacterString() {
		super();
	}
	/**
	 * Delete all the codeset names from the set of allowed names
	 * (as set by {@link #addPermittedCodeset(int)}).
	 */
	public void clearPermittedCodesets() {
		permittedCodesets.clear();
	}
	
	/**
	 * Add a codeset name to the set of allowed names
	 * <p>
	 * Permitted values are the string tags 12, 18 to 22 and 25 to 30.
	 * @param nameType The name type
	 * @throws AsnInvalidValueException If the specified type is not one of the permitted string types.
	 */
	public void addPermittedCodeset(int nameType) throws AsnInvalidValueException {
		// Accepts 12, 18 to 22 and 25 to 30; every other value throws.
		if (nameType < 12 ||
			(nameType > 12 && nameType < 18) ||
			nameType == 23 ||
			nameType == 24 ||
			nameType > 30
		) {
			throw new AsnInvalidValueException(Messages
					.getString("Attempt_to_add_non-string_type_in_AsnCharacterString.addPermittedCodeset()_16")); //$NON-NLS-1$ 
		}
		// The set holds Integer objects, so adding the same tag twice has no effect.
		permittedCodesets.add(new Integer(nameType));
	}
	
	/**
	 * Remove a codeset name from the set of allowed names, as set
	 * by {@link #addPermittedCodeset(int)}. Unlike that routine this
	 * will not throw an exception if the type name is incorrect, as
	 * it might be useful to be able to clear out every possible
	 * name without the need to check whether that is appropriate.
	 * @param nameType The name type
	 */
	public void removePermittedCodeset(int nameType) {
		permittedCodesets.remove(new Integer(nameType));
	}
	
	/**
	 * Checks to see if an object with the specified type can be assigned
	 * to this object: the class must match and the type must be one of
	 * the permitted codesets.
	 * @param asnClass The class to test.
	 * @param codeset The type to test for.
	 */
	protected boolean checkType(int asnClass, int codeset) {
		// The class must match exactly, and the tag must be in the permitted set.
		if ((asnClass == getAsnClass()) && 
			(permittedCodesets.contains(new Integer(codeset)))
		) {
			return true;
		}
		else {
			return false;
		}		
	}
	
	/**
	 * Protected routine to check if a string could be encoding using a
	 * particular codeset.
	 * @param codeset The codeset to check.
	 * @return Returns true if the codeset has been specified.
	 */
	protected boolean checkCodesetPermitted(int codeset) {
		return permittedCodesets.contains(new Integer(codeset));
	}
		
	/**
	 * Set the value of this object, using the current codeset if possible,
	 * otherwise the first permitted codeset that can represent it.
	 * @param string The String to be set.
	 * @return The codeset used.
	 * @exception AsnInvalidValueException If this string could not be
	 * represented in any permitted string type. 
	 */
	public int setValue(String string) throws AsnInvalidValueException {
		int newStringType;
		try {
			// Keeps the current codeset if it still works. Otherwise the search below picks a
			// codeset.
			newStringType = setValue(string, currentCodeset);
		}
		catch (AsnInvalidValueException aiv) {
			newStringType = setValue(string, 0); // force recomputation
		}
		return newStringType;
	}
	
	/**
	 * Set the value of this object in the given codeset.
	 * @param string The String to be set.
	 * @param newCodeset The codeset to use, or 0 or less to pick one.
	 * @return The codeset used.
	 * @exception AsnInvalidValueException If this string could not be
	 * represented in the specified string type. 
	 */
	public int setValue(String string, int newCodeset) throws AsnInvalidValueException {
		/* Pick the first permitted codeset that can hold this string. */
		if (newCodeset <= 0) {
			// Preference order is 18, 19, 20, 21, 22, 25, 26, 12, 30, 27. With 18 and 19 both
			// permitted, "12345" gets 18 and "Alice" gets 19.
			if (checkCodesetPermitted(18) &&
				StringInCodeset(string, 18)) {
				newCodeset = 18;
			}
			else if (checkCodesetPermitted(19) &&
				StringInCodeset(string, 19)) {
				newCodeset = 19;
			}
			else if (checkCodesetPermitted(20) &&
				StringInCodeset(string, 20)) {
				newCodeset = 20;
			}
			else if (checkCodesetPermitted(21) &&
				StringInCodeset(string, 21)) {
				newCodeset = 21;
			}	
			else if (checkCodesetPermitted(22) &&
				StringInCodeset(string, 22)) {
				newCodeset = 22;
			}
			else if (checkCodesetPermitted(20) &&
				StringInCodeset(string, 20)) {
				newCodeset = 20;
			}
			else if (checkCodesetPermitted(25) &&
				StringInCodeset(string, 25)) {
				newCodeset = 25;
			}
			else if (checkCodesetPermitted(26) &&
				StringInCodeset(string, 26)) {
				newCodeset = 26;
			}
			else if (checkCodesetPermitted(12) &&
					 StringInCodeset(string, 12)) {
				newCodeset = 12;
			}
			else if (checkCodesetPermitted(30) &&
					 StringInCodeset(string, 30)) {
				newCodeset = 30;
			}
			else if (checkCodesetPermitted(27) &&
					 StringInCodeset(string, 27)) {
				newCodeset = 27;
			}
			else {
				throw new AsnInvalidValueException(Messages
					.getString("String_cannot_be_represented_in_any_permitted_codeset_17")); //$NON-NLS-1$ 
			}
		}
		/* The encoding is defined, so check whether it is permitted. */
		if (checkCodesetPermitted(newCodeset) && StringInCodeset(string, newCodeset)) {
			// The codeset and tag are updated before encoding, so they have already changed if
			// encoding then fails.
			currentCodeset = newCodeset;
			setAsnType(currentCodeset);
			
			try {
				byte[] bytes = string.getBytes(codesetToJava(newCodeset));			
				setValue(bytes);
			} catch (UnsupportedEncodingException e) {
				throw new AsnInternalError(Messages
						.getString("UnsupportedEncodingException_caught_in_AsnCharacterString.setValue()_18")); //$NON-NLS-1$ 
			}
			
			return currentCodeset;
		}
		throw new AsnInvalidValueException(Messages
				.getString("String_cannot_be_represented_in_the_specified_codeset_19")); //$NON-NLS-1$
	}

	/**
	 * Re-encodes an existing value under the new codeset. With no value set, only the codeset and
	 * tag are recorded. A codeset that is not permitted throws, and nothing changes.
	 */
	public void setCodeset(int newCodeset) throws AsnInvalidValueException {
		String texttmp = null;
		boolean gotvalue = false;
		
		if (checkCodesetPermitted(newCodeset)) {
			try {
				// AsnValueNotSetException from getValue signals that no value exists yet.
				texttmp = getValue();
				gotvalue = true;
			}
			catch(AsnValueNotSetException avns) {
				gotvalue = false;
			}
			if (gotvalue == true) {
				setValue(texttmp, newCodeset);
			}
			else {
				currentCodeset = newCodeset;
				setAsnType(currentCodeset);
			}
		}
		else {
			throw new AsnInvalidValueException(Messages
					.getString("Codeset__20", new Object[] { new Integer(newCodeset)})); //$NON-NLS-1$ 
		}
	}
	
	/**
	 * Return the codeset for this string
	 * @return The codeset tag.
	 * @exception AsnValueNotSetException Thrown if the value is not set. 
	 */
	public int getCodeset() throws AsnValueNotSetException {
		// The codeset is not reported until a valid value exists, even after setCodeset.
		if (!isValueValid()) {
			throw new AsnValueNotSetException(Messages
					.getString("Value_not_set_in_AsnCharacterString_22")); //$NON-NLS-1$ 
		}
		return currentCodeset;
	}
	
	/**
	 * Return the character string as a Java string
	 * @return The value as a String.
	 * @exception AsnValueNotSetException If the value is not set 
	 */
	public String getValue() throws AsnValueNotSetException {
		try {
			// Decodes with the same codeset-to-Java mapping that setValue used to encode.
			return new String(getValueBytes(), codesetToJava(getCodeset()));
		} catch (UnsupportedEncodingException e) {
			throw new AsnInternalError(Messages
					.getString("UnsupportedEncodingException_caught_in_AsnCharacterString.getValue()_23")); //$NON-NLS-1$
		}
	}
}
