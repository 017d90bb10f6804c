/*
 * Holds one attribute-value pair of a distinguished name as a sequence of an object identifier and
 * a directory string, which the constructor registers in that order. setValue parses text of the
 * form attribute=value and resolves the attribute through OIDRegistry. Both getters render the
 * pair back as text, backslash-escaping a caller-chosen set of characters. getValue prefers the
 * registry's alias for the attribute, while getValueNumeric always writes the numeric form after
 * an "OID." prefix.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnAVA extends AsnSequence {
	private AsnObjectIdentifier attribute = new AsnObjectIdentifier();
	private AsnDirectoryString  value = new AsnDirectoryString();

	public AsnAVA() {
		super();

		registerChild(attribute);
		registerChild(value);
	}
	
	public AsnObjectIdentifier getAttribute() {
		return attribute;
	}

	public AsnDirectoryString getAttributeValue() {
		return value;
	}

	public void setValue (String val)
	throws AsnInvalidValueException {
		String unescaped;
		int eq;
		String attributeString;
		String attributeValue;
		AsnObjectIdentifier a;

		// Escapes are removed before the split, so the first '=' in the unescaped text decides
		// where the attribute name ends and any later '=' stays in the value; e.g. "CN=a=b" gives
		// attribute CN and value a=b.
		unescaped = AsnX500Name.unescape(val, '\\');

		eq = unescaped.indexOf('=');
		// An index of -1 means there is no '=' and 0 means the attribute name is empty; both are
		// rejected before anything is changed.
		if (eq <= 0) 
			throw new AsnInvalidValueException(Messages.getString("AVA_must_be_of_the_form___<attribute>_<value>__1")); //$NON-NLS-1$

		attributeString = unescaped.substring(0, eq);
		attributeValue  = unescaped.substring(eq+1, unescaped.length());

		try {
			// A null lookup result means the registry does not know the name; the attribute child
			// is only overwritten after a successful lookup.
			a = OIDRegistry.getInstance().lookup(attributeString);
			if (a == null)
				throw new AsnInvalidValueException("Unrecognized attribute: '" + attributeString + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			
			this.attribute.setValue(a);
		} catch (AsnValueNotSetException e) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetException_caught_in_AsnAVA.setValue()_2")); //$NON-NLS-1$
		}

		if (this.attribute == null)
			throw new AsnInvalidValueException(Messages.getString("Unrecognized_attribute___3", new Object[] { attributeString} )); //$NON-NLS-1$

		this.value.setValue(attributeValue);

		valueChanged();
	}

	public String getValue(String quotedChars) 
	throws AsnValueNotSetException {
		String alias=null;
		StringBuffer ret;
		String valString;

		if (! isValueValid())
			throw new AsnValueNotSetException(Messages.getString("AVA_value_not_set_in_AsnAVA.getValue()_5")); //$NON-NLS-1$
		try {
			// When the registry has no name for the identifier, the alias falls back below to the
			// identifier's own string form.
			alias = OIDRegistry.getInstance().attributeName(this.attribute);
		} catch (AsnValueNotSetException e) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetException_caught_looking_up_attribute_in_AsnAVA.getValue()_6")); //$NON-NLS-1$
		}
		if (alias == null) {
			alias = attribute.getValueString();
		}

		valString = value.getValue();
		ret = new StringBuffer(alias);
		ret.append('=');

		// Each backslash and each character found in quotedChars gets a backslash in front; e.g.
		// value a,b with quotedChars "," gives CN=a\,b.
		for (int i = 0; i < valString.length(); i++) {
			if (valString.charAt(i) == '\\' ||
				quotedChars.indexOf(valString.charAt(i)) >= 0)
				ret.append('\\');

			ret.append(valString.charAt(i));
		}

		return ret.toString();		
	}

	public String getValueNumeric(String quotedChars) 
	throws AsnValueNotSetException {
		String alias=null;
		StringBuffer ret;
		String valString;

		if (! isValueValid())
			throw new AsnValueNotSetException(Messages.getString("AVA_value_not_set_in_AsnAVA.getValue()_5")); //$NON-NLS-1$
		try {
			alias = new StringBuffer( "OID." ).append( this.attribute.getValueNumeric() ).toString(); //$NON-NLS-1$
		} catch (AsnValueNotSetException e) {
			throw new AsnInternalError(Messages.getString("AsnValueNotSetException_caught_looking_up_attribute_in_AsnAVA.getValue()_6")); //$NON-NLS-1$
		}
		
		if (alias == null) {
			alias = attribute.getValueString();
		}

		valString = value.getValue();
		ret = new StringBuffer(alias);
		ret.append('=');

		for (int i = 0; i < valString.length(); i++) {
			if (valString.charAt(i) == '\\' ||
				quotedChars.indexOf(valString.charAt(i)) >= 0)
				ret.append('\\');

			ret.append(valString.charAt(i));
		}

		return ret.toString();		
	}
}
