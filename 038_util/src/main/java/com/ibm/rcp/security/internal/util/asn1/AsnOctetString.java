package com.ibm.rcp.security.internal.util.asn1;

/**
 * API for an ASN.1 object which encodes OCTET STRING type.
 * 
 * This type is used to encode any byte array or string.
 * 
 * <p>
 * This class is usable in a non-strict context.
 * </p>
 * 
 */
public class AsnOctetString extends AsnPrimitive {

	/**
	 * Value (octets to be encoded) of this ASN.1 object.
	 */
	protected byte[] value = null;

	/**
	 * Used for implicitly tagged or derived string types that keep the OCTET STRING value
	 * handling.
	 */
	public AsnOctetString(int asnClass, int asnType) {
		super(asnClass, asnType);
	}

	/**
	 * Valid as soon as the value is non-null; an empty array is a valid empty string.
	 */
	public boolean isValueValid() {
		if (value != null) {
			return true;
		}
		return false;
	}

	/**
	 * Create an empty AsnOctetString.
	 */
	public AsnOctetString() {
		super(CLASS_Universal, TYPE_OctetString);
	}

	/**
	 * Returns a copy of the value of the octet string.
	 * 
	 * @return octets defining the specific object.
	 * 
	 * @exception AsnValueNotSetException
	 */
	public byte[] getValueBytes() throws AsnValueNotSetException {
		if (value == null)
			throw new AsnValueNotSetException(Messages.getString("OCTET_STRING_value_not_set_1"));
		// A copy is returned, so callers cannot change the stored value.
		return value.clone();
	}

	/**
	 * Sets the value of an ASN.1 object to the supplied bytes.
	 * 
	 * The given array is NOT copied -- if the value is changed, the supplied
	 * argument will also change (so on a subsequent reset, for example, the
	 * encoding may appear the same if the supplied array has changed).
	 * 
	 * @param v
	 *            The value bytes.
	 */
	public void setValue(byte[] v) {
		// Changes made later to v change the value without clearing the cached encoding.
		value = v;
		valueChanged();
	}

	/**
	 * Set the value of this object to the bytes remaining in a descriptor.
	 * 
	 * @param d
	 *            description of ASN object (containing pointer to data only.
	 * 
	 * @return the number of bytes parsed.
	 * 
	 * @exception AsnSyntaxException
	 * 
	 * 
	 */
	public int parseValue(AsnObject.InDesc d) throws AsnSyntaxException {
		// Takes every remaining content byte; zero-length content gives a valid empty string.
		value = d.getBytes();
		valueChanged();
		return value.length;
	}

	/**
	 * Empties an ASN.1 object value.
	 */
	protected void emptyNoRefresh() {
		value = null;
	}

}
