package com.ibm.rcp.security.internal.util.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * API for manipulation of ASN.1 objects.
 * 
 * This is the base class for ASN.1 objects, which may be primitive or
 * constructed types. An ASN.1 object may represent any ASN.1 type (SEQUENCE,
 * SET, BOOLEAN, etc.). Every ASN.1 object has two types: the class and the tag.
 * If the object is primitive, it has an internal value. If it is constructed,
 * it has a collection of children as its value.
 * 
 * When an ASN.1 object is created, it is empty.
 * 
 * The AsnObject abstract class can only be subclassed.
 * 
 * See also: ITU recommendations X.680 through X.693
 */
public abstract class AsnObject implements Comparable {

	// Basic tags
	/** Class constant for the ASN TRUE/FALSE type */
	static final int TYPE_Boolean = 1;

	/** Class constant for the ASN signed INTEGER type */
	static final int TYPE_Integer = 2;

	/** Class constant for the ASN BIT STRING type */
	static final int TYPE_BitString = 3;

	/** Class constant for the ASN OCTET STRING type */
	static final int TYPE_OctetString = 4;

	/** Class constant for the ASN NULL type */
	static final int TYPE_Null = 5;

	/** Class constant for the ASN OBJECT IDENTIFIER type */
	static final int TYPE_ObjectIdentifier = 6;

	/** Class constant for the ASN ObjectDescriptor type */
	static final int TYPE_ObjectDescriptor = 7;

	/** Class constant for the ASN EXTERNAL type */
	static final int TYPE_External = 8;

	/** Class constant for the ASN REAL type */ 
	static final int TYPE_Real = 9;

	/** Class constant for the ASN ENUMERATED type */
	static final int TYPE_Enumerated = 10;

	/** Class constant for the ASN UTF8 STRING type */
	static final int TYPE_Utf8String = 12;

	// Constructed types
	/** Class constant for the ASN SEQUENCE type */
	static final int TYPE_Sequence = 16;

	/** Class constant for the ASN SET type */
	static final int TYPE_Set = 17;

	// String types
	/** Class constant for the ASN NumericString type */
	static final int TYPE_NumericString = 18;

	/** Class constant for the ASN PrintableString type */
	static final int TYPE_PrintableString = 19;

	/** Class constant for the ASN TeletexString type (also known as T61String) */
	static final int TYPE_T61String = 20;

	/** Class constant for the ASN VideotexString type */
	static final int TYPE_VideotexString = 21;

	/** Class constant for the ASN IA5String type */
	static final int TYPE_Ia5String = 22;

	// Time-related types
	/** Class constant for the ASN UTCTime type */ 
	static final int TYPE_UtcTime = 23;

	/** Class constant for the ASN GeneralizedTime type */
	static final int TYPE_GeneralizedTime = 24;

	// Other types
	/** Class constant for the ASN GraphicString type */
	static final int TYPE_GraphicString = 25;

	/** Class constant for the ASN VisibleString type */
	static final int TYPE_VisibleString = 26;

	/** Class constant for the ASN GeneralString type */
	static final int TYPE_GeneralString = 27;
	
	/** Class constant for the ASN UniversalString type */
	static final int TYPE_UniversalString = 28;

	/** Class constant for the ASN CharacterString type */
	static final int TYPE_CharacterString = 29;

	/** Class constant for the ASN BMPString type */
	static final int TYPE_BMPString = 30;



	// Classes

	/** Class constant identifying ASN classes */
	static final int CLASS_Universal = 0;

	/** Class constant identifying ASN classes */
	static final int CLASS_Application = 1;

	/** Class constant identifying ASN classes */
	static final int CLASS_ContextSpecific = 2;

	/** Class constant identifying ASN classes */
	static final int CLASS_Private = 3;

	/** Class constant for the ASN.1 NULL value */
	static final byte[] ASN_NULL = new byte[] { /* NULL type: */5, 
		/* Length: */0};

	/**
	 * Specifies whether the object is constructed or not.
	 */
	private boolean constructed = false;

	/**
	 * Specific type of this object.
	 * 
	 * @see #getAsnType
	 */
	private int asnType = -1;

	/**
	 * Class of this object.
	 * 
	 * @see #getAsnClass
	 */
	private int asnClass = -1;

	/**
	 * Default value of this object. Should agree with V at the ASN type, which
	 * is used as a template.
	 */
	protected AsnObject defaultValue = null;

	/**
	 * Specifies whether the default value should be used (ie value has not been
	 * set)
	 */
	private boolean isDefault = false;

	/**
	 * Encoded value of this object. Used as a cache to speed encoding
	 * operations.
	 * 
	 * @see #getEncoding
	 */
	private ByteArrayOutputStream encodedValue = new ByteArrayOutputStream();

	/** Whether encodedValue is valid. */
	private boolean encodingValid = false;

	/**
	 * Class to describe an input buffer and current reading position. The data
	 * buffer will be copied only when necessary
	 */
	public class InDesc {
		/**
		 * The descriptor is the window data[start .. start+len); reads and removals move start
		 * forward and shrink len by the same amount.
		 */
		byte[] data;

		int start;

		int len;

		/**
		 * Construct an input descriptor using the supplied buffer. No data will
		 * be copied. The length field will be set to the length of the buffer.
		 * 
		 * @param p
		 *            the descriptor data.
		 */
		public InDesc(byte[] p) {
			data = p;
			start = 0;
			// The whole array is the window, so an empty array gives len 0 and next() fails at
			// once.
			len = data.length;
		}

		/**
		 * Construct an input descriptor using the supplied buffer. No data will
		 * be copied. The length field will be set to the number of bytes from
		 * the start offset to the end of the buffer.
		 * 
		 * @param p
		 *            the descriptor data.
		 * @param z
		 *            Data offset from which to start.
		 */
		public InDesc(byte[] p, int z) {
			data = p;
			start = z;
			// z is not range-checked here; a z beyond the array gives a negative len, which
			// checkBytes and next() treat as no data left.
			len = data.length - start;
		}

		/**
		 * Construct a new input buffer from an existing one. -- can be used to
		 * "copy" a buffer, without copying the data part
		 * 
		 * @param d
		 *            the Input Descriptor.
		 */
		public InDesc(InDesc d) {
			data = d.data;
			start = d.start;
			len = d.len;
		}

		/**
		 * Create a subset of an existing input buffer subset of an existing
		 * input buffer -- can only remove from beginning.
		 * 
		 * @param d
		 *            the Base Input Descriptor
		 * @param l
		 *            the Maximum length of descriptor.
		 * 
		 * @exception AsnValueNotSetException
		 *                thrown if the created InDesc is larger than the base.
		 */
		public InDesc(InDesc d, int l) throws AsnValueNotSetException {
			// A sub-descriptor may only shrink, so it never reads past the parent's window.
			if (l > d.len) {
				throw new AsnValueNotSetException(Messages
						.getString("Attempt_to_create_superset_of_InDesc_2"));
			}

			data = d.data;
			start = d.start;
			// The new window keeps the same start and takes the first l bytes of the parent's
			// window. Moving this copy does not move the parent.
			len = l;
		}

		/**
		 * Construct a new input buffer supplying starting position and length.
		 * 
		 * @param d
		 *            the Data buffer.
		 * @param s
		 *            the Starting position
		 * @param n
		 *            the Length
		 * 
		 * @exception AsnInvalidValueException
		 *                thrown if the descriptor length has been exceeded.
		 */
		public InDesc(byte[] d, int s, int n) throws AsnInvalidValueException {
			data = d;
			start = s;
			len = n;

			// Rejects windows that run past the end of the array. start and len themselves are not
			// checked for being negative.
			if (start + len > data.length) {
				throw new AsnInvalidValueException(Messages
						.getString("Descriptor_length_too_big_3"));
			}

		}

		/**
		 * Set this input buffer to the descriptor of an existing buffer.
		 * 
		 * @param d
		 *            the Input Descriptor
		 */
		public void setFrom(InDesc d) {
			data = d.data;
			start = d.start;
			len = d.len;
		}

		/**
		 * Checks if this buffer has N more bytes.
		 * 
		 * @param n
		 *            the length
		 * 
		 * @return Whether the check is successful.
		 */
		public boolean checkBytes(int n) {
			// Treats n equal to the remaining length as enough, so asking for exactly the rest
			// succeeds.
			if (n <= len)
				return true;
			else
				return false;
		}

		/**
		 * Retrieve the next byte.
		 * 
		 * @return the byte
		 * 
		 * @exception AsnValueNotSetException
		 *                thrown if the cannot be read.
		 */
		public byte next() throws AsnValueNotSetException {

			// len can be zero or negative here, so this check stops any read past the window.
			if (len <= 0)
				throw new AsnValueNotSetException(Messages
						.getString("Attempt_to_read_past_end_of_buffer_4"));
			--len;
			// Post-increment returns the current byte and then moves the window past it.
			return data[start++];
		}

		/**
		 * Copy the buffer descriptor, not the data.
		 * 
		 * @return the copy.
		 */
		public InDesc copy() {
			return new InDesc(this);
		}

		/**
		 * Remove bytes from the beginning of a buffer.
		 * 
		 * @param n
		 *            the number of bytes to remove
		 * 
		 * @exception AsnValueNotSetException
		 *                thrown if the value is not set;
		 */
		public void remove(int n) throws AsnValueNotSetException {
			// Removal is all-or-nothing; a failed check leaves start and len unchanged.
			if (!checkBytes(n))
				throw new AsnValueNotSetException(Messages
						.getString("Attempt_to_remove_non-existent_bytes_5"));
			start += n;
			len -= n;
		}

		/**
		 * Returns a byte array and removes it from input descriptor.
		 * 
		 * @return Array of bytes from descriptor.
		 */
		public byte[] getBytes() {
			// Copies the remaining bytes, so the result does not share storage with data.
			byte[] val = new byte[len];
			System.arraycopy(data, start, val, 0, len);
			// and remove data
			try {
				// Consumes the whole window, leaving len 0. Removing exactly len bytes always
				// passes checkBytes, so the catch is not expected to run.
				remove(len);
			} catch (AsnValueNotSetException ave) {
				// This should never happen, indicating a programming error.
				throw new AsnInternalError(
						Messages
								.getString("InDesc.getBytes()_attempted_to_remove_more_bytes_than_were_in_buffer_6"));
			}
			return val;
		}
	}

	/**
	 * Returns an encoding of this object as an array of bytes.
	 * 
	 * @return encoding of this object as an array of bytes
	 * 
	 * @exception AsnValueNotSetException
	 *                thrown if the value is not set.
	 */
	public byte[] getEncoding() throws AsnValueNotSetException {

		// The encoding is built lazily and stays cached until invalidateEncoding clears
		// encodingValid.
		if (!encodingValid) {
			cacheEncoding();
		}
		// toByteArray returns a new array on every call, so callers cannot change the cache
		// through it.
		return encodedValue.toByteArray();
	}

	/**
	 * Writes the encoding of this object to an output stream.
	 * 
	 * @param os
	 *            the output stream on which to encode
	 * 
	 * @return the length of the byte encoding
	 * 
	 * @exception AsnValueNotSetException
	 *                thrown if the value is not set.
	 */
	public int getEncoding(OutputStream os) throws AsnValueNotSetException {
		byte[] enc = getEncoding();
		try {
			// A stream failure is reported as AsnValueNotSetException, with the IOException kept
			// as the cause.
			os.write(enc);
		} catch (IOException ioe) {
			throw new AsnValueNotSetException(
					ioe,
					Messages
							.getString(
									"IOException_caught_generating_encoding_of__1", //$NON-NLS-1$ missing externalisation is ok
									new Object[] { getClass().getName() }));
		}
		// This is the number of bytes written, which is the full length of the cached encoding.
		return enc.length;
	}

	/**
	 * Set this ASN.1 object to the value parsed from a byte array.
	 * 
	 * The input should have the correct type and length, as well as a valid
	 * value. If the parse is successful the object should be valid.
	 * 
	 * @param x
	 *            the byte array from which the object is to be set
	 * 
	 * @return the number of bytes parsed.
	 * 
	 * @exception AsnSyntaxException
	 *                thrown if there is a syntax error.
	 */
	public final int parse(byte[] x) throws AsnSyntaxException {
		// Parses from offset 0. Trailing bytes after the first complete object are ignored, and
		// the return value tells how many bytes were used.
		return parse(new InDesc(x));
	}

	/**
	 * Constructor initialises the type and class; subclasses may have more
	 * complex constructors.
	 * 
	 * @param c
	 *            class
	 * @param t
	 *            type
	 */
	public AsnObject(int c, int t) {
		// Both the class and the tag must be one of the CLASS_ constants and a tag number; parsing
		// later requires incoming data to match them.
		setAsnClass(c);
		setAsnType(t);
	}

	/**
	 * Creates the ASN.1 object. Subclasses should have more complex
	 * constructors.
	 */
	protected AsnObject() {
	}

	/**
	 * Normalizes an object that contains data in a non-standard format. This
	 * routine will be overridden by individual ASN.1 objects as necessary.
	 * This routine should not be called directly except in special cases
	 * (such as to facilitate copying a Name structure).
	 */
	public void normalize() {
	}

	/**
	 * Compares an ASN.1 object with another. The return value is
	 * undefined for objects which contain no value. Note that two ASN.1 objects
	 * of different types may compare equal if they have the same encoding; this
	 * could be at most one per tag value, though -- eg an OCTET STRING can
	 * compare equal to an IMPLICITly-tagged NumericString type.
	 * 
	 * @param obj
	 *            other Object to compare. It MUST be an ASN.1 object.
	 * 
	 * @return 0 if both object are equals, a negative integer if this is less
	 *         than other.
	 * 
	 * @see java.lang.Comparable
	 * @see java.lang.Comparable#compareTo(Object o)
	 */
	public int compareTo(Object obj) {
		// The cast throws ClassCastException for anything that is not an AsnObject.
		AsnObject otherAsn = (AsnObject) obj;

		byte[] thisEncoding, otherEncoding;
		try {
			thisEncoding = getEncoding();
		} catch (AsnValueNotSetException ave) {
			// If either side has no encoding, the result is -1 whichever side is missing. Two
			// unset objects therefore each compare less than the other.
			return -1;
		}
		try {
			otherEncoding = otherAsn.getEncoding();
		} catch (AsnValueNotSetException ave) {
			return -1;
		}

		// Ordering is by raw encoded bytes, so objects of different Java classes with identical
		// encodings compare 0.
		return AsnObject.byteArrayCompare(thisEncoding, otherEncoding);
	}

	public boolean equals(AsnObject obj) {
		// This takes an AsnObject parameter, so it is an overload. Callers of equals(Object), such
		// as collections, use Object's identity equality instead.
		if (compareTo(obj) == 0)
			return true;
		else
			return false;
	}

	/**
	 * Implicitly tag an ASN.1 object. This may be applied to any ASN.1 object
	 * whose tags are not yet implicitly set. It may be set more than once.
	 * 
	 * @param c
	 *            class to which the object is to be set
	 * @param t
	 *            type to which the object is to be set
	 */
	public void implicitlyTag(int c, int t) {
		// Unlike a parse, this does not clear the cached encoding.
		setAsnClass(c);
		setAsnType(t);
	}

	/**
	 * Set the default value of this object. The default value's parent is set
	 * to this object.
	 * 
	 * @param d
	 *            the default value.
	 */
	public void setDefaultValue(AsnObject d) {
		defaultValue = d;
		// Throws NullPointerException for a null d. The default is linked back to this object so
		// that changes to it reach this object.
		d.parent = this;
		// The cached encoding depends on the default, because cacheEncoding drops an encoding
		// equal to the default's.
		invalidateEncoding(false);
	}

	/**
	 * Mark this ASN.1 object's value optional, and ask the parent (if any) to
	 * re-check its validity.
	 */
	public void setOptional() {
		optional = true; // Set the flag OPTIONAL

		// The parent re-checks its own validity, since an empty optional child may now be allowed.
		if (parent != null)
			parent.checkValueValid(); // Notify the parent to check
	}

	/**
	 * Set OPTIONAL flag to some value
	 * 
	 * @param optlFlag
	 *            The new OPTIONAL flag.
	 */
	public void setOptional(boolean optlFlag) {
		// Check whether value changed
		boolean valueChanged = optlFlag ^ optional;

		// Set the new value
		optional = optlFlag;

		// if notification required, then call the parent
		if (valueChanged && (parent != null))
			parent.checkValueValid(); // Ask the parent to check
	}

	// ***************************************************************************
	// Handling of optional/default values
	// ***************************************************************************

	/**
	 * Returns whether this object is optional or not.
	 * 
	 */
	public boolean isOptional() {
		// Shared by valueRequired and parse error handling: an optional field that is absent is
		// not a syntax error.
		return optional;
	}

	/**
	 * Returns whether a default value needs to be supplied for this object if
	 * it is not already set.
	 * 
	 * @return Whether a value must be supplied in order to encode the object.
	 * 
	 */
	public boolean valueRequired() {
		// A value is needed only when the field is neither OPTIONAL nor backed by a valid DEFAULT.
		return (!isOptional() && !hasDefault());
	}

	/**
	 * Checks to see if the object has a default value.
	 * 
	 * @return whether this object has a default value.
	 */
	public boolean hasDefault() {
		// A default that is present but has no valid value does not count.
		if (defaultValue != null && defaultValue.isValueValid()) {
			return true;
		}
		return false;
	}

	/**
	 * Compare 2 byte arrays and return whether they are equal or not. This
	 * method does not depend on endianness and will work for numbers which are
	 * stored most significant byte first, as long as no signed values are
	 * present.
	 * 
	 * @param v1
	 *            Array to compare.
	 * @param v2
	 *            Array to compare.
	 * 
	 * @return Value of comparison (negative, zero or positive).
	 * 
	 */
	public static int byteArrayCompare(byte[] v1, byte[] v2) {

		// A null array sorts before any non-null one, and two nulls are equal.
		if (v1 == null && v2 == null)
			return 0;
		if (v1 == null)
			return -1;
		if (v2 == null)
			return 1;

		int thisLen = v1.length;
		int otherLen = v2.length;

		for (int i = 0; i < thisLen && i < otherLen; ++i) {
			if (v1[i] != v2[i]) {
				// Bytes are compared as signed Java bytes. For example 0x01 against 0xFF gives 1 -
				// (-1) = 2, so 0x80..0xFF sort below 0x00..0x7F.
				return v1[i] - v2[i];
			}
		}

		// When one array is a prefix of the other, the shorter one sorts first. For example {1}
		// against {1,0} gives -1.
		return thisLen - otherLen;
	}

	/**
	 * Check that an object is constructed.
	 * 
	 * @param c
	 *            correct construction method of the object (and still needs to
	 *            be added to the constructed type).
	 * 
	 * @return True or False indicating whether the object was constructed
	 *         correctly.
	 * 
	 */
	protected boolean checkConstructed(boolean c) {
		// True only when the wanted form, primitive or constructed, matches this object's flag.
		if (c == isConstructed())
			return true;
		else
			return false;
	}

	/**
	 * Check that an object type and class are correct
	 * 
	 * @param c
	 *            class of the object.
	 * 
	 * @param t
	 *            type of the object.
	 * 
	 * @return True or False indicating whether the object conforms with the
	 *         type.
	 * 
	 */
	protected boolean checkType(int c, int t) {
		// The class and tag must both equal the values currently set, which may be implicit tags
		// set by implicitlyTag.
		if ((c != getAsnClass()) || (t != getAsnType()))
			return false;
		return true;
	}

	/**
	 * 
	 * This inner class define the structure for a type, when type is parsed out
	 * of a stream. Attributes include asnClass, asnType and isConstructed
	 */
	private class AsnTypeInfo {
		/**
		 * Holds the decoded identifier octet(s): the class (bits 8-7), the constructed flag (bit
		 * 6) and the tag number.
		 */
		int theClass;

		int theType;

		boolean isConstructed;
	}

	/**
	 * Check that an object type and class are correct
	 * 
	 * @param d
	 *            AsnTypeInfo which holds information about the type of object.
	 * 
	 * @return True or False indicating whether the object conforms with the
	 *         type.
	 * 
	 */
	protected final boolean checkType(AsnTypeInfo d) {
		// The type is accepted only if class, tag and constructed form all match.
		if (checkType(d.theClass, d.theType) && checkConstructed(d.isConstructed)) {
			// Type is OK
			return true;
		}
		return false;
	}

	// ******************************************************************
	// Static methods to parse components of ASN.1 objects
	// ******************************************************************

	/**
	 * Extract the type information from an encoded ASN.1 object.
	 * 
	 * @param d
	 *            Input descriptor, advanced past the type mark on success.
	 * @param info
	 *            AsnTypeInfo .
	 * 
	 * @exception AsnSyntaxException
	 *                thrown if there is a syntax error.
	 * @return the number of bytes parsed.
	 */
	private static int parseType(InDesc d, AsnTypeInfo info) throws AsnSyntaxException {
		// Works on a copy so that d is advanced only after the whole type mark has been read.
		InDesc i = d.copy();
		try {
			// Scan type mark
			byte tM = i.next();

			// start by reading in the class
			info.theClass = (tM >> 6) & 0x03;

			// determine if the object is constructed
			info.isConstructed = (tM & 0x20) != 0;

			// extract the type (bottom 5 bits)
			info.theType = (tM & 0x1F);

			// now for the long type-marks
			if (info.theType == 0x1F) {
				// reset the type
				info.theType = 0;

				// In the high-tag form, bytes with the continuation bit 0x80 set are folded in
				// seven bits at a time. The loop stops at the first byte whose top bit is clear.
				while (((tM = i.next()) & 0x80) != 0) {
					info.theType = (info.theType << 7) + (tM & 0x7f);
				}
			}

			// This is the number of identifier bytes used, for example 1 for 0x30.
			int ret = i.start - d.start;
			d.setFrom(i);
			return ret;

		} catch (AsnException ae) {
			// Running out of bytes (or any other AsnException) becomes a syntax error, and d is
			// left unchanged.
			throw new AsnSyntaxException(ae, Messages
					.getString("Syntax_Error_parsing_type-mark_7")); //$NON-NLS-1$ missing externalisation is ok
		}
	}

	/**
	 * Extract length information from an encoded ASN.1 object.
	 * 
	 * @param d
	 *            Input descriptor, advanced past the length field on success.
	 * 
	 * @return the parsed length of the object value.
	 * 
	 * @exception AsnSyntaxException
	 *                thrown if there is a syntax error.
	 */
	private int parseLen(InDesc d) throws AsnSyntaxException {

		// Works on a copy so that a truncated length field does not move d.
		InDesc i = d.copy();

		try {
			// The mask undoes sign extension, so 0x82 gives 130 and not -126.
			int w = i.next() & 0xff;

			// Short form: a top bit of 0 means this byte is the length itself, 0..127.
			if ((w & 0x80) == 0) {
				d.setFrom(i);
				return (w & 0x7f);
			}

			// A lone 0x80 announces an indefinite length, returned as -1.
			if (w == 0x80) {
				d.setFrom(i);
				return -1;
			}

			// Long form: the low bits of w give how many length bytes follow.
			int z = i.next() & 0xff;

			// Each extra count step reads one more big-endian byte. For example 0x82 0x01 0x2C
			// gives 256 + 44 = 300.
			if (w > 0x81) {
				z = (z << 8) + ((i.next()) & 0xff);
			}
			if (w > 0x82) {
				z = (z << 8) + ((i.next()) & 0xff);
			}
			if (w > 0x83) {
				z = (z << 8) + ((i.next()) & 0xff);
			}
			// More than four length bytes do not fit in an int and are rejected.
			if (w > 0x84) {
				throw new AsnSyntaxException(Messages.getString(
						"ASN_object_length_too_large_(>32_bits)_in__8", //$NON-NLS-1$ missing externalisation is ok
						new Object[] { getClass().getName() }));
			}
			// The descriptor moves past the length field only after all of its bytes have been
			// read.
			d.setFrom(i);
			return z;

		} catch (AsnValueNotSetException ave) {
			// A length field cut short by the end of the input is reported as a syntax error.
			throw new AsnSyntaxException(ave, Messages.getString(
					"Out_of_data_parsing_length_of__9", //$NON-NLS-1$ missing externalisation is ok
					new Object[] { getClass().getName() }));
		}
	}

	// *****************************************************************
	// Encoding and Decoding Manipulations
	// *****************************************************************

	/**
	 * Set this object to the value parsed from an array of bytes.
	 * 
	 * The object is emptied first; the actual parsing is done by
	 * internalParse.
	 * 
	 * @param d
	 *            Input descriptor.
	 * 
	 * @return The length of data to parse from the input buffer according to
	 *         the mark and length type given.
	 * 
	 * @exception AsnSyntaxException
	 *                thrown if there is a syntax error.
	 */
	protected final int parse(InDesc d) throws AsnSyntaxException {

		// The object is emptied first, so a failed or skipped parse leaves no earlier value
		// behind.
		empty(); // Empty the entire object (not only subclass fields).

		return internalParse(d);
	}

	/**
	 * Set this object to the value parsed from an array of bytes.
	 * 
	 * This method may be overwritten by a subclass. The object is not declared
	 * as valid during parsing. The parse method takes care of setting the
	 * object if this one is not overridden.
	 * 
	 * @param d
	 *            Input descriptor.
	 * 
	 * @return The length of data to parse from the input buffer according to
	 *         the mark and length type given.
	 * 
	 * @exception AsnSyntaxException
	 *                thrown if there is a syntax error.
	 */
	protected int internalParse(InDesc d) throws AsnSyntaxException {
		// Class and type (make them preserved for TAGGED widgets)
		int preservedType = getAsnType(); // Save type
		// The tag, class and constructed flag are saved so that a failed parse can restore them.
		// Implicitly tagged fields keep their tags this way.
		int preservedClass = getAsnClass(); // Save class

		// Preserve the CONSTRUCTED TYPE-MARK.
		boolean prevConstructed = constructed;

		AsnTypeInfo theTypeInfo = new AsnTypeInfo();

		// The whole parse runs on a copy; d is advanced only on success.
		InDesc c = d.copy();

		try {
			// Parse the TYPE-MARK
			parseType(c, theTypeInfo);
			// Data whose type mark differs from the expected class, tag or form is rejected, not
			// taken on.
			if (checkType(theTypeInfo)) {
				// Type is OK, value will be set
			} else {
				throw new AsnSyntaxException(Messages.getString("Incorrect_type-mark", new Object[] {
						new Integer(theTypeInfo.theClass), new Boolean(theTypeInfo.isConstructed),
						new Integer(theTypeInfo.theType), getClass().getName(),
						new Integer(getAsnClass()), new Boolean(constructed),
						new Integer(getAsnType()) })); //$NON-NLS-1$ missing externalisation is ok
			}

			// Set class and type and constructed
			setAsnType(theTypeInfo.theType);
			// After a successful check these values equal the ones already set.
			setAsnClass(theTypeInfo.theClass);
			constructed = theTypeInfo.isConstructed;

			// Parse the LENGTH
			int length = parseLen(c);

			// Parse the CONTENTS octets
			if (length >= 0) {
				// Definite length

				InDesc b = new InDesc(c, length); // Create valueDesc
				// The value parser sees exactly length bytes. InDesc(c, length) throws if the
				// input holds fewer, and that becomes a syntax error below.
				int valueLen = parseValue(b);

				// parseValue must consume the whole content; bytes it leaves unread count as
				// malformed.
				if (valueLen != length) {
					// length does not agree with value
					throw new AsnSyntaxException(Messages.getString(
							"Unparsed_data_left_in__18", //$NON-NLS-1$ missing externalisation is ok
							new Object[] { getClass().getName() }));
				}

				// b was a separate descriptor, so c must be moved past the content explicitly.
				c.remove(valueLen);
			} else {
				// Indefinite length

				parseValue(c);

				// Content of indefinite length must be followed by two zero end-of-contents bytes.
				if (c.next() != 0 || c.next() != 0) {
					throw new AsnSyntaxException(Messages.getString("Missing_EOC_in__19", //$NON-NLS-1$ missing externalisation is ok
							new Object[] { getClass().getName() }));
				}
			}

			// Get the length parsed in the descriptor
			int ret = c.start - d.start;
			// d is committed only after type, length and content have all parsed.
			d.setFrom(c);
			return ret;

		} catch (AsnException ae) {
			// Restores the tags saved above, so a rejected optional field keeps its expected type
			// for the next attempt.
			setAsnType(preservedType); // Set type
			setAsnClass(preservedClass); // Set class
			constructed = prevConstructed;

			// See if we didn't need a value
			if (valueRequired()) {
				// A required field turns the failure into a syntax error with the cause kept.
				throw new AsnSyntaxException(ae, Messages.getString("Syntax_error_in__20", //$NON-NLS-1$ missing externalisation is ok
						new Object[] { getClass().getName() }));
			} else {
				// An absent OPTIONAL or DEFAULT field consumes nothing and leaves d unchanged, so
				// the caller can try the next field at the same position.
				return 0;
			}
		}
	}

	/**
	 * Create the DER encoding from a valid BER-encoded objects. After this
	 * call, there may be no synchronization between the object itself and
	 * encoding data.
	 * 
	 * DER encoding uses Definite Length Encoding. Note, BER-encoding, of which
	 * DER-encoding is a sub-set, uses Definite Length Encoding or Indefinite
	 * Length Encoding.
	 */
	protected void cacheEncoding() throws AsnValueNotSetException {
		// putValue is called twice: once to measure the value, then again after the buffer is
		// reset and the type and length are written. It must write the same bytes on both calls.
		try {
			// check for valid object
			if (!isValueValid()) {
				// Thrown inside the try, so objects that are optional or have a default do not
				// fail here.
				throw new AsnValueNotSetException(
						Messages
								.getString("Value_invalid_in_cacheEncoding_for__21", //$NON-NLS-1$ missing externalisation is ok
										new Object[] { getClass().getName() }));
			}
			// write the value into the temporary byte holder
			int vLen = putValue(encodedValue);

			// Reset the array
			encodedValue.reset();

			// write the TYPE-MARK
			putType(encodedValue);

			// put the length into the encoded value
			putLength(encodedValue, vLen);

			// write the value into the encoded value
			putValue(encodedValue);

			// If there's a default value set, and this value equals the default
			// value, then
			// remove it
			if (defaultValue != null) {
				// An encoding equal to the default's is cleared, so a DEFAULT field holding its
				// default value is encoded as nothing.
				byte[] tH = defaultValue.getEncoding();
				byte[] tE = encodedValue.toByteArray();
				if (AsnObject.byteArrayCompare(tH, tE) == 0) {
					// reset byte[]
					encodedValue.reset();
				}
			}

		} catch (AsnValueNotSetException ave) {
			// A missing value is an error only when valueRequired(). Otherwise caching completes
			// and encodingValid is still set.
			encodedValue.reset();
			if (valueRequired())
				throw ave;
		} catch (IOException ioe) {
			// An IOException from the in-memory stream is reported as AsnValueNotSetException,
			// with the IOException kept as the cause.
			throw new AsnValueNotSetException(
					ioe,
					Messages.getString("IOException_caught_while_caching_encoding_of__22", //$NON-NLS-1$ missing externalisation is ok
							new Object[] { getClass().getName() }));
		}

		// Set after both success and a swallowed failure, so the next getEncoding does not retry.
		encodingValid = true;
	}

	/**
	 * Get the length of the encoded value. Note what this IS NOT the full
	 * length of the ASN.1 object, but only the length of the value held within
	 * the object. This means the value of this object has to be re-encoded (or
	 * at least the encoding invoked), so that the length is known and the
	 * encoded object is cached. This routine can only be used where all of the
	 * elements of the object of long-length will use
	 * <code>putLength(...</code>,... to encode length of value, ie encoding
	 * using DER.
	 * 
	 * @return the length of the encoded object.
	 * 
	 * @exception AsnValueNotSetException
	 *                thrown if the value is not set.
	 * @exception java.io.IOException
	 */
	protected final int getValueLength() throws AsnValueNotSetException, IOException {

		if (!encodingValid) {
			cacheEncoding();
		}

		int size = encodedValue.size();
		if (size == 0) {
			return 0;
		}
		int typeLen = getTypeLength();
		int w = encodedValue.toByteArray()[typeLen] & 0xff;
		int lenLen = ((w & 0x80) == 0) ? 1 : 1 + (w & 0x7f);
		return size - typeLen - lenLen;
	}

	/**
	 * Set the type of an object. May only be called from within subclasses.
	 * 
	 * @param t
	 *            specific type of this object.
	 */
	protected void setAsnType(int t) {
		asnType = t;
	}

	/**
	 * Set the class of an object. May only be called from within subclasses.
	 * 
	 * @param c
	 *            class of this object.
	 */
	protected void setAsnClass(int c) {
		asnClass = c;
	}

	/**
	 * Get the class of this ASN.1 object.
	 * 
	 * @return class of this ASN.1 object (one of the CLASS_ constants).
	 */
	public int getAsnClass() {
		return asnClass;
	}

	/**
	 * Get the type of this ASN.1 object.
	 * 
	 * @return type of this ASN.1 object.
	 */
	public int getAsnType() {
		return asnType;
	}

	/**
	 * Get the base object associated with the ASN.1 object. A base object is
	 * the underlying object which actually has a value set. Only primitive and
	 * definite SEQUENCES and SETs are directly based on themselves; other
	 * constructed types are based on their components. Base objects contain
	 * tag() information.
	 * 
	 * @return the base object associated with the ASN.1 object.
	 */
	public AsnObject getBase() {
		// Primitive types are their own base; wrapper types may return a component.
		return this;
	}

	/**
	 * Write the ASN.1 length into a buffer.
	 * 
	 * @param os
	 *            OutputStream with data to be written
	 * 
	 */
	protected void putLength(OutputStream os) throws IOException, AsnValueNotSetException {

		// The length is taken from the cache, so this may trigger cacheEncoding.
		putLength(os, getValueLength());
	}

	/**
	 * Write the ASN.1 length into a buffer.
	 * 
	 * @param os
	 *            OutputStream with data to be written
	 * 
	 * @param l
	 *            The ASN.1 length
	 */
	protected static void putLength(OutputStream os, int l) throws IOException {
		// wrote makes sure only the first, most significant group writes the 0x8n header byte.
		boolean wrote = false;

		// Short form: a single byte for 0..127.
		if (l < 128) {
			os.write(l);
		} else {
			if (l > 0x00FFFFFF) {
				if (!wrote) {
					os.write(0x84);
				}
				wrote = true;
				os.write((l >> 24) & 0xff);
				l = l & 0x00FFFFFF;
			}
			if (wrote || l > 0x0000FFFF) {
				if (!wrote) {
					os.write(0x83);
				}
				wrote = true;
				os.write((l >> 16) & 0xff);
				l = l & 0x0000FFFF;
			}
			// For example 300 (0x12C) writes 0x82, then 0x01, then leaves 0x2C for the final byte.
			if (wrote || l > 0x000000FF) {
				if (!wrote) {
					os.write(0x82);
				}
				wrote = true;
				os.write((l >> 8) & 0xff);
				l = l & 0x000000FF;
			}

			// A length of 128..255 becomes 0x81 plus one byte. For example 200 gives 0x81 0xC8.
			if (!wrote) {
				os.write(0x81);
			}
			wrote = true;
			os.write(l & 0xff);
		}

	}

	/**
	 * Write an ASN.1 TYPE-MARK into a buffer.
	 * 
	 * Class must be one of the <code>CLASS_</code> constants defined above.
	 * Type must be one of the <code>TYPE_</code> constants defined above.
	 * 
	 * @param os the output stream
	 * 
	 * @param c
	 *            the class.
	 * 
	 * @param t
	 *            the type
	 * 
	 * @param constructed
	 *            Whether the object is constructed.
	 */
	private static void putType(OutputStream os, int c, int t, boolean constructed) throws IOException {
		// The class goes in bits 8-7. For example CLASS_ContextSpecific gives 0x80.
		int w = (c << 6);

		// 0x20 is the constructed bit. For example a universal SEQUENCE (16) becomes 0x30.
		if (constructed)
			w |= 0x20;

		// Tags 0..31 fit in the low five bits of a single byte.
		if (t < 0x20) {
			os.write(w + t);
		} else {
			// Low bits 0x1F signal that the tag number follows in base-128 bytes.
			os.write(w | 0x1f);

			if (t > 0x0FFFFFFF)
				os.write(((t >> 28) & 0x0f) | 0x80);
			if (t > 0x001FFFFF)
				os.write(((t >> 21) & 0x0f7) | 0x80);
			if (t > 0x00003FFF)
				os.write(((t >> 14) & 0x0f7) | 0x80);
			if (t > 0x0000007F)
				os.write(((t >> 7) & 0x0f7) | 0x80);

			// The last tag byte has its top bit clear. For example tag 200 gives 0x1F 0x81 0x48.
			os.write(t & 0x7f);
		}
	}

	/**
	 * Write an ASN.1 TYPE-MARK into a buffer.
	 * 
	 * @param os
	 *            the Data Buffer
	 * 
	 */
	protected void putType(OutputStream os) throws IOException {
		putType(os, getAsnClass(), getAsnType(), isConstructed());
	}

	/**
	 * Check whether a given object is constructed or primitive.
	 * 
	 * @return true if the object is constructed.
	 */
	protected boolean isConstructed() {
		return constructed;
	}

	protected void setConstructed(boolean val) {
		constructed = val;
	}

	/**
	 * Get the full encoded length of the object.
	 * 
	 * @return the full encoded length of the object.
	 * 
	 * @exception AsnValueNotSetException
	 *                thrown if the value is not set.
	 * @exception java.io.IOException
	 */
	protected int getEncodedLength() throws AsnValueNotSetException, IOException {
		return getTypeLength() + getLengthLength() + getValueLength();
	}

	/**
	 * Get the length of the cached encoding of this object's type mark.
	 * 
	 * @return the length of the cached encoding of this object's type mark.
	 */
	private int getTypeLength() {
		// Must agree with the byte count putType writes. For example tag 30 takes 1 byte, tag 100
		// takes 2 and tag 200 takes 3.
		int t = getAsnType();
		if (t > 0x0FFFFFFF)
			return 6;
		if (t > 0x001FFFFF)
			return 5;
		if (t > 0x00003FFF)
			return 4;
		if (t > 0x0000007F)
			return 3;
		if (t > 0x0000001F)
			return 2;

		return 1;
	}

	/**
	 * Get the length of the cached encoding of this object's length field.
	 * 
	 * @return the length of the cached encoding of this object's length field.
	 * 
	 * @exception AsnValueNotSetException
	 *                thrown if the value is not set.
	 * @exception java.io.IOException
	 */
	private int getLengthLength() throws AsnValueNotSetException, IOException {
		int valueLen = getValueLength();
		// Lengths below 128 use the short one-byte form (see putLength)
		if (valueLen < 128)
			return 1;
		// Matches putLength's 0x81 form: one header byte plus one length byte.
		if (valueLen < 256)
			return 2;
		if (valueLen < 65536)
			return 3;
		if (valueLen < 16777216)
			return 4;

		return 5;
	}

	/**
	 * Tests an ASN.1 object's value has been set, emptied or parsed, and
	 * returns the result.
	 * 
	 * @return whether this ASN.1 object's value has been set, parsed or emptied
	 *         (ie whether it is valid or not).
	 */
	public abstract boolean isValueValid();

	/**
	 * Checks the object for validity. Note that if an object is empty, but
	 * optional, then it is valid. Conversely, an object that is full but has an
	 * invalid Child may be invalid. Because of the use of optional values,
	 * which may or may not be set, it is not possible to "check" this object by
	 * just calling checkValueValid() on all of its Children, since this will
	 * return as invalid those fields which are set, even though the object is
	 * valid without being set.
	 * 
	 * @return whether the object is valid or not.
	 */
	protected abstract boolean checkValueValid();

	/**
	 * Internal Routine. This routine must be called each time an object's value
	 * changes. It notifies the parent.
	 */
	protected void valueChanged() {
		// The cache is cleared before the parent is asked to re-check, so the parent never sees a
		// stale encoding.
		invalidateEncoding(false);

		// Notify the parent to check the object's validity
		if (parent != null)
			parent.checkValueValid();
	}

	/**
	 * Mark the DER-encoding, and all DER-encodings which contain this object
	 * (ancestor objects) as invalid.
	 * 
	 * @param force
	 *            the Whether to force the cache to be invalidated.
	 */
	protected void invalidateEncoding(boolean force) {

		// The walk up stops at a child whose cache is already invalid, relying on its ancestors
		// having been cleared at that time. Passing force clears the whole chain regardless.
		if (encodingValid || force) {
			if (parent != null) {
				parent.invalidateEncoding(force);
			}
		}
		// Mark own encoding as invalid.
		encodingValid = false;
	}

	/**
	 * Empties an ASN.1 object. Note that this only empties the value field of
	 * this particular object.
	 */
	public void empty() {
		// Empty the subclass value first, then invalidate the cached encoding.
		emptyNoRefresh();
		// Clears the cache after the subclass value is gone, so no encoding of the old value
		// survives.
		invalidateEncoding(false);
	}

	/**
	 * Empties an ASN.1 object. Note that this only empties the value field of
	 * this particular object.
	 */
	protected abstract void emptyNoRefresh();

	/**
	 * Set this ASN.1 object to the value parsed from another.
	 * 
	 * @param a
	 *            the ASN.1 Object to parse.
	 * 
	 * @exception AsnValueNotSetException
	 *                thrown if the value is not set.
	 * @exception AsnSyntaxException
	 *                thrown for a syntax error in the ASN.1 object.
	 */
	public void setValue(AsnObject a) throws AsnValueNotSetException, AsnSyntaxException {
		// Throws if a has no encoding. The copy goes through encoded bytes, so a's tags must match
		// this object's for parse to accept them.
		byte[] proxyEnc = a.getEncoding();
		parse(proxyEnc);
	}

	/*******************************************************************************
	 * Set this ASN.1 object to the value parsed from an input descriptor.
	 * 
	 * When this method is called, the object should be empty. If the parse was
	 * complete, the object should be valid.
	 ******************************************************************************/

	/**
	 * Sets this object to the value parsed from a descriptor and returns
	 * whether it was successful. If not, then the data will not be parsed.
	 * 
	 * @param d
	 *            the Base Input Descriptor.
	 * 
	 * @return length of data parsed from input string.
	 * 
	 * @exception AsnSyntaxException
	 *                thrown for a syntax error in the ASN.1 object.
	 */
	public abstract int parseValue(InDesc d) throws AsnSyntaxException;

	/**
	 * Get a printable string describing an object's (type, class, constructed)
	 * fields.
	 * 
	 * @return String describing object's (type, class, constructed) fields.
	 */
	public String showFlags() {
		// Gives a single-line summary of the flags, for diagnostics.
		return new StringBuffer(getClass().getName()).append(Messages.getString(
				"AsnObject.showFlags", new Object[] { //$NON-NLS-1$ missing externalisation is ok
						new Integer(getAsnClass()), new Integer(getAsnType()),
						new Boolean(isConstructed()), new Boolean(isValueValid()),
						new Boolean(isOptional()), new Boolean(hasDefault()),
						new Boolean(valueRequired()) })).toString();
	}

	/**
	 * Write the value held by this ASN.1 object '.VALUE' field to a buffer, and
	 * return the length of the value that is written in the given octet string.
	 * 
	 * This method is called by other methods. It is called only if the object is
	 * valid.
	 * 
	 * @param os
	 *            OutputStream to write encoded value.
	 * 
	 * @return length of encoded object.
	 * 
	 * @exception AsnValueNotSetException
	 *                thrown if the value is not set.
	 */
	protected abstract int putValue(OutputStream os) throws AsnValueNotSetException;

	/** Optional flag */
	private boolean optional = false;

	/**
	 * AsnObject's parent, if any.
	 */
	AsnObject parent = null;
}
