package com.ibm.rcp.security.internal.util;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * UUID is a universally unique identifier generator class.
 */
public class UUID implements java.io.Serializable, Comparable, Cloneable {
	static final long serialVersionUID = 5133821275160065730L;

	private transient java.lang.String stringVal = null;

	private byte[] time_low_ms = null;

	private byte[] time_low_ls = null;

	private byte[] time_mid = null;

	private byte[] time_high_and_version = null;

	private byte clock_seq_hi_res = (byte) 0;

	private byte clock_seq_low = (byte) 0;

	private byte[] node = null;

	private static java.lang.String toHexDigit(byte b) {
		// Only the low nibble counts, so any byte maps to one of the sixteen digits.
		switch (b & 0xf) {
		case 0:
			return "0";
		case 1:
			return "1";
		case 2:
			return "2";
		case 3:
			return "3";
		case 4:
			return "4";
		case 5:
			return "5";
		case 6:
			return "6";
		case 7:
			return "7";
		case 8:
			return "8";
		case 9:
			return "9";
		case 10:
			return "a";
		case 11:
			return "b";
		case 12:
			return "c";
		case 13:
			return "d";
		case 14:
			return "e";
		case 15:
			return "f";
		default:
			return "?";
		}
	}

	/**
	 * A longer array sorts after a shorter one. Equal lengths compare byte by byte as unsigned
	 * values.
	 */
	private static int compare(byte[] left, byte[] right) {
		if (left.length > right.length) {
			return 1;
		} else if (left.length < right.length) {
			return -1;
		} else {
			int result;
			for (int i = 0; i < left.length; i++) {
				if ((result = compare(left[i], right[i])) != 0) {
					return result;
				}
			}
			return 0;
		}
	}

	/**
	 * Bytes compare as unsigned: (byte)0x80 vs 0x01 gives 128 - 1 = 127, so 0x80 sorts after 0x01.
	 */
	private static int compare(byte left, byte right) {
		return (((left) & 0xff) - ((right) & 0xff));
	}

	/**
	 * return the low order nibble of the byte
	 */
	private static byte lsb(byte b) {
		return (byte) (b & 0x0f);
	}

	/**
	 * return the high order nibble of the byte
	 */
	private static byte msb(byte b) {
		// The mask comes before the shift, so a negative byte cannot carry sign bits into the
		// result. For example, 0xA7 gives 0x0A.
		return (byte) ((b & 0xf0) >> 4);
	}

	/**
	 * Always two digits, with the high digit first: 0xA7 gives "a7" and 0x05 gives "05".
	 */
	private static java.lang.String toHex(byte b) {
		return toHexDigit(msb(b)) + toHexDigit(lsb(b));
	}

	private static java.lang.String toHex(byte[] b) {
		java.lang.String hex = "";

		for (int i = 0; i < b.length; i++) {
			hex += toHex(b[i]);
		}
		return hex;
	}

	/**
	 * Return uuid in canonical form.
	 * 
	 * @return uuid in canonical form in a new String object
	 */
	public java.lang.String toString() {
		// The cached text stays valid only while every setter clears stringVal before it changes a
		// field.
		if (stringVal != null) {
			return stringVal;
		}
		/*
		 * The canonical format is "8-4-4-4-12".
		 */
		stringVal = toHex(time_low_ms) + toHex(time_low_ls) + "-"
				+ toHex(time_mid) + "-" + toHex(time_high_and_version) + "-"
				+ toHex(clock_seq_hi_res) + toHex(clock_seq_low) + "-"
				+ toHex(node);
		return stringVal;
	}

	/**
	 * Set UUID from a 16-byte array in octet (== byte) network order.
	 * 
	 * <p>
	 * The input must be a valid DCE UUID; no UUID version checking is done
	 * 
	 * <p>
	 * Side effect: any cached toString() result is invalidated.
	 * 
	 * @param newVal a 16-byte value for this UUID
	 * 
	 * @exception UUIDFormatException
	 *                thrown if the input had an invalid length
	 */
	public void setBytes(byte[] newVal) throws UUIDFormatException {
		if (newVal.length != 16) {
			throw new UUIDFormatException(Messages
					.getString("Invalid_binary_UUID_23"));
		}
		/*
		 * Do this because setting time_low_ms and other values invalidates
		 * toString() result cache.
		 */
		stringVal = null;

		// This byte order must match getBytes() and the field order in compareTo.
		time_low_ms[0] = newVal[0];
		time_low_ms[1] = newVal[1];
		time_low_ls[0] = newVal[2];
		time_low_ls[1] = newVal[3];
		time_mid[0] = newVal[4];
		time_mid[1] = newVal[5];
		time_high_and_version[0] = newVal[6];
		time_high_and_version[1] = newVal[7];
		clock_seq_hi_res = newVal[8];
		clock_seq_low = newVal[9];
		node[0] = newVal[10];
		node[1] = newVal[11];
		node[2] = newVal[12];
		node[3] = newVal[13];
		node[4] = newVal[14];
		node[5] = newVal[15];
	}

	/**
	 * Return uuid as a 16-byte octet (== byte) network order array.
	 * 
	 * @return uuid as a 16-byte array in new byte[] object
	 */
	public byte[] getBytes() {
		// The fields are copied out, so changes to the returned array do not affect this UUID.
		byte[] val = new byte[16];

		val[0] = time_low_ms[0];
		val[1] = time_low_ms[1];
		val[2] = time_low_ls[0];
		val[3] = time_low_ls[1];
		val[4] = time_mid[0];
		val[5] = time_mid[1];
		val[6] = time_high_and_version[0];
		val[7] = time_high_and_version[1];
		val[8] = clock_seq_hi_res;
		val[9] = clock_seq_low;
		val[10] = node[0];
		val[11] = node[1];
		val[12] = node[2];
		val[13] = node[3];
		val[14] = node[4];
		val[15] = node[5];
		return val;
	}

	/**
	 * Clear this UUID to be all-zeros.
	 * 
	 * <p>
	 * The nil UUID is helpful as an initial value for UUID type variables.
	 * 
	 * @return this UUID object
	 */
	public UUID makeNil() {
		/*
		 * Do this because setting time_low_ms and other values invalidates
		 * toString() result cache.
		 */
		stringVal = null;

		time_low_ms[0] = (byte) 0;
		time_low_ms[1] = (byte) 0;
		time_low_ls[0] = (byte) 0;
		time_low_ls[1] = (byte) 0;
		time_mid[0] = (byte) 0;
		time_mid[1] = (byte) 0;
		time_high_and_version[0] = (byte) 0;
		time_high_and_version[1] = (byte) 0;
		clock_seq_hi_res = (byte) 0;
		clock_seq_low = (byte) 0;
		node[0] = (byte) 0;
		node[1] = (byte) 0;
		node[2] = (byte) 0;
		node[3] = (byte) 0;
		node[4] = (byte) 0;
		node[5] = (byte) 0;
		return this;
	}

	/**
	 * Return if UUID is nil.
	 * 
	 * @return true if UUID is all-zeroes (nil UUID); false otherwise
	 */
	public boolean isNil() {
		if (((time_low_ms[0] == (byte) 0) && (time_low_ms[1] == (byte) 0))
				&& ((time_low_ls[0] == (byte) 0) && (time_low_ls[1] == (byte) 0))
				&& ((time_mid[0] == (byte) 0) && (time_mid[1] == (byte) 0))
				&& ((time_high_and_version[0] == (byte) 0) && (time_high_and_version[1] == (byte) 0))
				&& (clock_seq_hi_res == (byte) 0) && (clock_seq_low == (byte) 0)
				&& ((node[0] == (byte) 0) && (node[1] == (byte) 0)
						&& (node[2] == (byte) 0) && (node[3] == (byte) 0)
						&& (node[4] == (byte) 0) && (node[5] == (byte) 0))) {
			return true;
		}
		return false;
	}

	private static long startMillis = 0l;

	private static long sequenceTime = 0l;

	private static int sequence = 0;

	private static byte[] clockSequence = null;

	private static java.security.SecureRandom rand = null;

	private static byte[] nodePart = null;

	/**
	 * This runs only while startMillis is still 0. clockSequence and nodePart are drawn once here
	 * and shared by every UUID that the no-argument constructor creates.
	 */
	private void initializeClass() {
		synchronized (UUID.class) {
		if (startMillis == 0l) {
			TimeZone tz = TimeZone.getTimeZone("GMT");
			GregorianCalendar cal = new GregorianCalendar(tz);
			cal.clear();
			cal.set(-318, Calendar.OCTOBER, 15);
			startMillis = cal.getTime().getTime();

			long time = new Date().getTime();
			rand = new java.security.SecureRandom();
			rand.setSeed(time);
			clockSequence = new byte[2];
			rand.nextBytes(clockSequence);
			nodePart = new byte[6];
			rand.nextBytes(nodePart);
		}
		}
	}

	private void setTimeStamp() {
		synchronized (UUID.class) {
		long dmsSince = 0L;
		boolean doIt = true;
		do {
			doIt = true;
			/*
			 * The timestamp counts 100 ns units since startMillis; a sequence
			 * number separates UUIDs made within the same millisecond. If the
			 * clock goes backwards, a new clock sequence is drawn.
			 */
			long chkdTime = System.currentTimeMillis() - startMillis;
			rand.setSeed(chkdTime);
			// A later millisecond restarts the sequence. An earlier one (the clock went back)
			// draws a new clock sequence, so repeated timestamps still give distinct UUIDs.
			if ((chkdTime * 10000L) > sequenceTime) {
				sequence = 0;
			} else if ((chkdTime * 10000L) < sequenceTime) {
				rand.nextBytes(clockSequence);
				sequence = 0;
			} else {
				// Same millisecond: the sequence number is added to the timestamp. After 10000,
				// the loop waits 1 ms and reads the clock again.
				sequence++;
				if (sequence > 10000) {
					doIt = false;
				}
			}
			sequenceTime = (chkdTime * 10000L);
			if (doIt) {
				// One millisecond is 10000 units of 100 ns, so for example chkdTime 5 with
				// sequence 3 gives 50003.
				dmsSince = (chkdTime * 10000L) + sequence;
			} else {
				try {
					// wait for the clock to advance
					Thread.sleep(1L);
				} catch (InterruptedException _x_) {
				}
			}
		} while (!doIt);

		// Big-endian split: bits 0-15 go to time_low_ls, 16-31 to time_low_ms, 32-47 to time_mid,
		// and 48-59 to time_high_and_version.
		time_low_ls[1] = (byte) (dmsSince & 0xFF);
		time_low_ls[0] = (byte) ((dmsSince & 0xFF00L) >> 8);

		time_low_ms[1] = (byte) ((dmsSince & 0xFF0000L) >> 16);
		time_low_ms[0] = (byte) ((dmsSince & 0xFF000000L) >> 24);

		time_mid[1] = (byte) ((dmsSince & 0xFF00000000L) >> 32);
		time_mid[0] = (byte) ((dmsSince & 0xFF0000000000L) >> 40);

		time_high_and_version[1] = (byte) ((dmsSince & 0xFF000000000000L) >> 48);
		// Only four bits are taken here, which leaves the high nibble free for the version.
		time_high_and_version[0] = (byte) ((dmsSince & 0xF00000000000000L) >> 56);
		time_high_and_version[0] |= (1 << 4); // version 1

		clock_seq_low = clockSequence[1];
		// Keeping the low six bits and then setting bit 7 gives the top two bits 10. For example,
		// 0xFF becomes 0x3F | 0x80 = 0xBF.
		clock_seq_hi_res = (byte) (clockSequence[0] & 0x3F); // starting MS
		// 2 bits
		// 10

		clock_seq_hi_res |= (1 << 7);
		}
	}

	/**
	 * Create a time-based UUID with a random node part.
	 */
	public UUID() {
		// allocate() must run first, because it sets up rand, startMillis and clockSequence, which
		// setTimeStamp() reads.
		allocate();
		setTimeStamp();
		/*
		 * The 48 bit node part is random, drawn once from SecureRandom.
		 */
		System.arraycopy(nodePart, 0, node, 0, 6);
	}

	/**
	 * The field arrays must exist before setFrom, setBytes or setTimeStamp write into them.
	 */
	private void allocate() {
		initializeClass();
		time_low_ms = new byte[2];
		time_low_ls = new byte[2];
		time_mid = new byte[2];
		time_high_and_version = new byte[2];
		node = new byte[6];
		makeNil();
	}

	/**
	 * Create a UUID using input via a String.
	 */
	public UUID(java.lang.String UUIDStr, boolean mixedCase) {
		allocate();

		try {
			setFrom(UUIDStr);
		} catch (UUIDFormatException ex) {
		}
	}

	/**
	 * Create a UUID using input via a String using setFrom.
	 */
	public UUID(java.lang.String UUIDStr) throws UUIDFormatException {
		allocate();
		setFrom(UUIDStr);
	}

	/**
	 * Create a UUID using input via another UUID using setFrom from the
	 * toString() result of the other.
	 */
	public UUID(UUID other) {
		allocate();

		try {
			setFrom(other.toString());
		} catch (UUIDFormatException ex) {
		}

	}

	/**
	 * Set UUID from a hexadecimal string in canonical form.
	 * <p>
	 * Side effect: any cached toString() result is invalidated.
	 * 
	 * @param UUIDStr
	 *            string representation of the UUID to accept.
	 * @exception UUIDFormatException
	 *                thrown if the input was invalid
	 */
	public void setFrom(java.lang.String UUIDStr) throws UUIDFormatException {
		/*
		 * If not 36 chars, it is invalid.
		 */
		if (UUIDStr.length() != 36) {
			throw new UUIDFormatException(Messages
					.getString("Invalid_string_UUID___26")
					+ UUIDStr);
		}
		/*
		 * Do this because setting time_low_ms and other values invalidates
		 * toString() result cache.
		 */
		stringVal = null;

		// The canonical layout puts hex at 0-7, a dash at 8, hex at 9-12, a dash at 13, hex at
		// 14-17, a dash at 18, hex at 19-22, a dash at 23, and hex at 24-35. Each call returns the
		// next index, so these steps must stay in this order.
		int idx = 0;
		idx = getHex(UUIDStr, idx, time_low_ms);
		idx = getHex(UUIDStr, idx, time_low_ls);
		idx = checkChar(UUIDStr, idx, '-');
		idx = getHex(UUIDStr, idx, time_mid);
		idx = checkChar(UUIDStr, idx, '-');
		idx = getHex(UUIDStr, idx, time_high_and_version);
		idx = checkChar(UUIDStr, idx, '-');
		// These single bytes do not advance idx themselves, so the caller adds 2 after each one.
		clock_seq_hi_res = getHex(UUIDStr, idx);
		idx += 2;
		clock_seq_low = getHex(UUIDStr, idx);
		idx += 2;
		idx = checkChar(UUIDStr, idx, '-');
		idx = getHex(UUIDStr, idx, node);
	}

	/*
	 * Throw an exception if char at idx does not match ch.
	 */
	private int checkChar(java.lang.String UUIDStr, int idx, char ch)
			throws UUIDFormatException {
		if (UUIDStr.charAt(idx) != ch) {
			throw new UUIDFormatException(Messages
					.getString("Invalid_string_UUID___27")
					+ UUIDStr);
		}
		return idx + 1;
	}

	/*
	 * Return the 2 hex digits starting at UUIDStr[idx] as an 8 bit value.
	 */
	private static byte getHex(java.lang.String UUIDStr, int idx)
			throws UUIDFormatException {
		if (idx > (UUIDStr.length() - 1)) {
			throw new UUIDFormatException(Messages
					.getString("Invalid_string_UUID___28")
					+ UUIDStr);
		}
		byte val = 0;
		char c0 = UUIDStr.charAt(idx);
		// Upper- and lowercase hex are both accepted, so "A7" and "a7" both give 0xA7.
		if ((c0 >= '0') && (c0 <= '9')) {
			val = (byte) (c0 - '0');
		} else if ((c0 >= 'a') && (c0 <= 'f')) {
			val = (byte) (c0 - 'a' + 10);
		} else if ((c0 >= 'A') && (c0 <= 'F')) {
			val = (byte) (c0 - 'A' + 10);
		} else {
			throw new UUIDFormatException(Messages
					.getString("Invalid_string_UUID___29")
					+ UUIDStr);
		}
		val = (byte) (val << 4);

		char c1 = UUIDStr.charAt(idx + 1);
		if ((c1 >= '0') && (c1 <= '9')) {
			val = (byte) (val | (byte) (c1 - '0'));
		} else if ((c1 >= 'a') && (c1 <= 'f')) {
			val = (byte) (val | (byte) (c1 - 'a' + 10));
		} else if ((c1 >= 'A') && (c1 <= 'F')) {
			val = (byte) (val | (byte) (c1 - 'A' + 10));
		} else {
			throw new UUIDFormatException(Messages
					.getString("Invalid_string_UUID___30")
					+ UUIDStr);
		}
		return val;
	}

	/**
	 * Get 2*dst.length hex digits starting at UUIDStr[idx] as a dst.length byte
	 * array.
	 */
	private static int getHex(java.lang.String UUIDStr, int idx, byte[] dst)
			throws UUIDFormatException {
		byte val = 0;
		// Each byte uses two characters, so idx advances by 2 * dst.length in total.
		for (int i = 0; i < dst.length; i++) {
			val = getHex(UUIDStr, idx);
			idx += 2;
			dst[i] = val;
		}
		return idx;
	}

	/**
	 * Return a negative, zero, or postive integer value according to the two
	 * UUIDs relative order.
	 * 
	 * @return negative, zero, or positive integer value
	 */
	public int compareTo(java.lang.Object obj) {
		// The fields compare in the same order as getBytes(). This makes the result the unsigned
		// byte-wise order of the 16 bytes. An argument that is not a UUID throws
		// ClassCastException.
		UUID other = (UUID) obj;
		int result;
		if ((result = compare(time_low_ms, other.time_low_ms)) != 0) {
			return result;
		} else if ((result = compare(time_low_ls, other.time_low_ls)) != 0) {
			return result;
		} else if ((result = compare(time_mid, other.time_mid)) != 0) {
			return result;
		} else if ((result = compare(time_high_and_version,
				other.time_high_and_version)) != 0) {
			return result;
		} else if ((result = compare(clock_seq_hi_res, other.clock_seq_hi_res)) != 0) {
			return result;
		} else if ((result = compare(clock_seq_low, other.clock_seq_low)) != 0) {
			return result;
		} else if ((result = compare(node, other.node)) != 0) {
			return result;
		} else {
			return 0;
		}
	}

	/**
	 * Return if this object is equal to another object.
	 * 
	 * @param obj
	 *            object to compare with
	 * 
	 * @return true if if this object if equal to obj; false otherwise
	 */
	public boolean equals(java.lang.Object obj) {
		// Equality is defined through compareTo, so the two always agree.
		if (!(obj instanceof UUID)) {
			return false;
		} else if (compareTo(obj) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Overridden method from Object.
	 * 
	 * @return hash code for UUID object
	 */
	public int hashCode() {
		return ((((time_low_ms[0] << 8) | time_low_ms[1]) << 8 | time_low_ls[0]) << 8
				| time_low_ls[1])
				^ ((((time_mid[0] << 8) | time_mid[1]) << 8 | time_high_and_version[0]) << 8
				| time_high_and_version[1])
				^ ((((clock_seq_hi_res << 8) | clock_seq_low) << 8 | node[0]) << 8
				| node[1])
				^ ((((node[2] << 8) | node[3]) << 8 | node[4]) << 8
				| node[5]);
	}

}
