package com.ibm.rcp.security.internal.util.asn1;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * API for an ASN.1 primitive type for holding <itemizedlist mark="none"> A
 * sequence of integer components that identify registered objects.
 * 
 * This routine can be used to <itemizedlist mark="none"> Create an ASN.1
 * object identifier (whtether it will be used in such contexts as Object
 * Identifier Sets or in support of the ASN.1 Symbol Registry). Set or get the
 * value for an OBJECT IDENTIFIER. </itemizedlist></para>
 * 
 * 
 */
public class AsnObjectIdentifier extends AsnPrimitive {
	/**
	 * Object identifier value.
	 */
	private byte[] oidValue = null;

	/**
	 * An OID is valid once any encoded content is held, even an empty array.
	 */
	public boolean isValueValid() {
		if (oidValue != null) {
			return true;
		}
		return false;
	}

	/**
	 * Create an empty AsnObjectIdentifier.
	 */
	public AsnObjectIdentifier() {
		super(CLASS_Universal, TYPE_ObjectIdentifier);
	}

	/**
	 * Create an AsnObjectIdentifier set to an OID value string. A valid OID
	 * string must be convertible via the setValue method, and must contain two
	 * sub-identifiers.
	 * 
	 * @param v
	 *            String containing OID
	 * 
	 * @exception AsnInvalidValueException
	 *                thrown if the value is invalid
	 */
	public AsnObjectIdentifier(String v) throws AsnInvalidValueException {
		super(CLASS_Universal, TYPE_ObjectIdentifier);
		// An invalid string throws from the constructor, so no half-set object is returned.
		setValue(v);
	}

	/**
	 * Return object identifier value as array of bytes.
	 * 
	 * @return Encoded OID value
	 * 
	 * @exception AsnValueNotSetException
	 *                thrown if the value is not set.
	 */
	public byte[] getValueBytes() throws AsnValueNotSetException {
		if (oidValue == null) {
			throw new AsnValueNotSetException(Messages.getString("OID_value_not_set_1"));
		}
		// Returns the stored array itself, not a copy; changing it alters this OID without
		// clearing the cached encoding.
		return oidValue;
	}

	/**
	 * Set object identifier encoded value.
	 * 
	 * @param v
	 *            Encoded value of OID
	 */
	public void setValue(byte[] v) {

		// The array is cloned, so later caller changes do not affect this OID. A null v throws
		// NullPointerException.
		oidValue = v.clone();
		valueChanged();
	}

	/**
	 * Sets the value of an object identifier from another one.
	 * 
	 * @param ao
	 *            Value for object identifier
	 * @exception AsnValueNotSetException
	 */
	public void setValue(AsnObjectIdentifier ao) throws AsnValueNotSetException {
		setValue(ao.getValueBytes());
	}

	/**
	 * Sets object identifier from a string value. Strings must be OIDs printed
	 * in the conventional format, eg '1.2.36.79672281.1.13.3'.
	 * <p>
	 * If the object identifier has already been set, then the value will be
	 * re-set. This accords with NON-STRICT use.
	 * </p>
	 * 
	 * @param v
	 *            String value for object identifier.
	 * 
	 * @exception AsnInvalidValueException
	 *                thrown if the value is invalid.
	 */
	public void setValue(String v) throws AsnInvalidValueException {

		// parseIntegerOnly stops at a decimal point. DecimalFormat.parse reads a leading number
		// and ignores trailing text, so "12x" gives 12.
		NumberFormat nf = new DecimalFormat();
		nf.setParseIntegerOnly(true);

		// Split OID string
		String[] vstrs = AsnX500Name.split(v, ".", (char) 0);

		long[] sc = new long[vstrs.length];

		for (int i = 0; i < vstrs.length; i++) {
			Number n;
			try {
				// A component with no leading digits, for example an empty one, throws
				// ParseException and is rejected.
				n = nf.parse(vstrs[i]);
			} catch (ParseException pe) {
				throw new AsnInvalidValueException(Messages.getString("Invalid_textual_OID_value_3"));
			}

			sc[i] = n.longValue();
		}

		setValue(sc);
	}

	/**
	 * Get the array of object identifier components of this
	 * <code>AsnObjectIdentifier</code>.
	 * 
	 * @return Object identifier components.
	 * 
	 * 
	 * @exception AsnValueNotSetException
	 *                thrown if the value is not set.
	 */
	long[] getValue() throws AsnValueNotSetException {
		if (oidValue == null) {
			throw new AsnValueNotSetException(Messages.getString("OID_value_not_set_4"));
		}

		// First, count the number of components: one per final byte, plus
		// one for the first byte which holds two components.
		int j = 1;
		// Each byte with its top bit clear ends one subidentifier. j starts at 1 because the first
		// subidentifier holds two arcs. For example 2A 86 48 gives 3 arcs.
		for (int i = 0; i < oidValue.length; i++) {
			if ((oidValue[i] & 0x80) == 0)
				++j;
		}

		long[] objectIdentifiers = new long[j];
		byte[] ov = oidValue;

		long z = 0;
		int k = 1;
		// Rebuilds each arc from 7-bit groups, most significant first. For example 0x86 0x48 gives
		// 6*128 + 72 = 840.
		for (int i = 0; i < ov.length; i++) {
			z = (z << 7) + (ov[i] & 0x7f);
			if ((ov[i] & 0x80) == 0) {
				// last byte
				if (k == 1) {
					// Put the first 2 numbers of the value to the appropriate places: the first
					// subidentifier is 40*X + Y, with X = 2 from 80 up. For example 0x2A = 42 gives
					// X = 1 and Y = 2.
					objectIdentifiers[0] = Math.min(z / 40, 2);
					z -= 40 * objectIdentifiers[0];
				}
				objectIdentifiers[k++] = z;
				z = 0;
			}
		}

		return objectIdentifiers;
	}

	/**
	 * Return the value of an OID as a String, with components separated by
	 * fullstops, eg '1.2.36.79672281.1.13.2'.
	 * 
	 * @return OID string.
	 * 
	 * @exception AsnValueNotSetException
	 *                thrown if the value is not set.
	 */
	public String getValueNumeric() throws AsnValueNotSetException {
		long[] cpt = getValue();

		// Joins the arcs with dots, for example "1.2.840".
		String z = "";

		for (int i = 0; i < cpt.length; i++) {
			String s = Long.toString(cpt[i]);
			z += s;
			if (i < cpt.length - 1)
				z += '.';
		}

		return z;
	}

	/**
	 * Set the value of an <code>AsnObjectIdentifier</code> from an array of
	 * object identifier components.
	 * 
	 * @param v
	 *            Array of object identifier components.
	 * 
	 * @exception AsnInvalidValueException
	 *                thrown if the value is invalid.
	 */
	void setValue(long[] v) throws AsnInvalidValueException {
		// There are always at least 2 object identifies
		if (v.length < 2) {
			// At least two arcs are needed, because the first encoded byte always packs two.
			throw new AsnInvalidValueException(
					Messages
							.getString("OID_value_must_contain_at_least_2_subidentifiers_5"));
		}

		// The first object identifier must be 0 (ITU-T), 1 (ISO) or
		// 2 (joint ISO/ITU-T).

		if (v[0] < 0 || v[0] > 2) {
			// Only 0, 1 and 2 are accepted as the first arc, so 40*v[0] is 0, 40 or 80.
			throw new AsnInvalidValueException(
					Messages
							.getString("First_OID_subidentifier_must_be_0,_1_or_2_6"));
		}

		// t1 is added to v[1] before it is written. For example 1.2 gives 40 + 2 = 42 (0x2A).
		long t1 = 40 * v[0];

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Now go through the other numbers of this array, writing each one
		// in 7-bit groups, most significant first
		for (int i = 1; i < v.length; i++) {
			boolean z = false;
			long vi = v[i] + t1;
			t1 = 0;
			// Nine 7-bit groups (63 bits) cover any non-negative long. The highest group comes
			// first.
			for (int j = 8; j >= 0; j--) {
				// Test if z is already set.
				if ((vi & (0x7fL << (7 * j))) != 0) {
					z = true;
				}
				// Leading zero groups are skipped, but the last group is always written, so an arc
				// of 0 becomes a single 0x00.
				if (!z && (j != 0))
					continue; // Go to the next iteration
				long k1 = 0x7fL & (vi >> (7 * j));
				// Every group except the last has the continuation bit set. For example 840
				// becomes 0x86 0x48.
				if (j > 0)
					k1 |= 0x80;
				bos.write((int) k1);
			}
		}
		// oidValue holds only the content octets; type and length are added by cacheEncoding.
		oidValue = bos.toByteArray();

		valueChanged();
	}

	/**
	 * Determine if two OIDs are equal or not.
	 * 
	 * @param obj
	 *            The second OID.
	 * 
	 * @return whether the OIDs are equal or not.
	 * 
	 * @exception AsnValueNotSetException
	 *                thrown if the value is not set.
	 */
	public boolean equals(AsnObjectIdentifier obj) throws AsnValueNotSetException {

		byte[] thisOid = getValueBytes();
		byte[] otherOid = obj.getValueBytes();

		// Two OIDs are equal when their content bytes are equal; either being unset throws.
		if (AsnObject.byteArrayCompare(thisOid, otherOid) == 0) {
			return true;
		}

		return false;
	}

	// **************************************
	// Input/output management
	// **************************************

	public int parseValue(AsnObject.InDesc d) throws AsnSyntaxException {
		// Takes every remaining byte. internalParse limits d to the declared length, so this is
		// exactly the content.
		oidValue = d.getBytes();
		valueChanged();
		return oidValue.length;
	}

	protected void emptyNoRefresh() {
		oidValue = null;
	}

	/**
	 * Gives the same dotted form as getValueNumeric.
	 */
	public String getValueString() throws AsnValueNotSetException {
		long[] cpt = getValue();
		String z = new String();

		for (int i = 0; i < cpt.length; i++) {
			if (i > 0)
				z += ".";
			z += cpt[i];
		}

		return z;
	}
}
