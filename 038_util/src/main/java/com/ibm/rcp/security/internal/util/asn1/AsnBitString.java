/*
 * Stores a bit string as one leading byte that counts the unused low bits of the last byte,
 * followed by the data bytes, with the most significant bit first. The setters keep that count
 * consistent and zero the unused bits. setBit grows the array through setLength when an index lies
 * past the current bytes.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnBitString extends AsnOctetString {
	/* value format is one byte holding the number of unused bits
	 * in the last byte, followed by the bytes holding the bits.
	 */

	public AsnBitString( int asn_class, int asn_type ) {
		super(asn_class, asn_type);
	}

	public AsnBitString() {
		super(0, 3);
	}

	public byte[] getValue() {
		byte[] ret;

		ret = new byte[value.length - 1];
		System.arraycopy(value, 1, ret, 0, value.length-1);

		return ret;
	}

	public int getValueBitCount() 
	throws AsnValueNotSetException {
		if (!isValueValid())
			throw new AsnValueNotSetException(Messages.getString("Value_not_set_in_AsnBitstring.getValueBitCount_1")); //$NON-NLS-1$
	
		// Eight bits per stored byte, less the count byte and the unused bits: 3 stored bytes with
		// value[0]=6 give 24-8-6=10 bits.
		return value.length*8 - 8 - value[0];		
	}

	public void setValue(byte[] val) {
		byte[] aval;

		aval = new byte[val.length + 1];
		
		aval[0] = 0;		/* we do not allow partial bits to be set unless you call the other setvalue */
		System.arraycopy(val, 0, aval, 1, val.length);

		super.setValue(aval);
	}
	
	/**
	 * Resizes to hold bitCount bits, keeping the leading bytes and padding with zeros; e.g. 10
	 * bits need 2 data bytes and leave 6 unused, so the last byte is masked to its top two bits
	 * and value[0] becomes 6. Nothing changes when the count already matches.
	 */
	protected void setLength(int bitCount)
	{
		/* pad length out with zeros if necessary */
		int bytecount=(bitCount+7)/8;
		byte padwith = 0;
		int unused = (8-bitCount%8)%8;

		if (isValueValid()) {
			try {
			  if (getValueBitCount() != bitCount) {
			    byte [] oldval = value;
			
			    value = new byte[bytecount+1];
			
			    for (int i = 0; i < value.length;i++)
				value[i] = padwith;
			
			    // The old count byte is copied along with the data but is overwritten below.
			    System.arraycopy(oldval, 0, value, 0, min(value.length, oldval.length));
			  } else {
			    return;
			  }
			}
			catch (AsnValueNotSetException e) {
				throw new AsnInternalError(Messages.getString("AsnValueNotSetException_caught_in_AsnBitStirng.setLength()_2")); //$NON-NLS-1$
			}
		} else {
			value = new byte[bytecount+1];
		}

		value[0] = (byte)unused;
		switch (unused) {
			case 7: value[value.length-1] &= 0xff << 7; break;
			case 6: value[value.length-1] &= 0xff << 6; break;
			case 5: value[value.length-1] &= 0xff << 5; break;
			case 4: value[value.length-1] &= 0xff << 4; break;
			case 3: value[value.length-1] &= 0xff << 3; break;
			case 2: value[value.length-1] &= 0xff << 2; break;
			case 1: value[value.length-1] &= 0xff << 1; break;
			case 0: break;
		}
				
		valueChanged();
	}
	
	private int min(int a, int b) {
		if (a<b)
			return a;
		else return b;
	}

	public void setValue(byte[] val, int bitcount)
	throws AsnInvalidValueException {
		if ((bitcount+7)/8 != val.length) {
			throw new AsnInvalidValueException(Messages.getString("Invalid_bitcount_3")); //$NON-NLS-1$
		}

		value = new byte[val.length + 1];
		// A bit count that is an exact multiple of 8 gives zero unused bits; 12 bits in 2 bytes
		// give 4.
		byte unused = (byte)((8-bitcount%8)%8);

		System.arraycopy(val, 0, value, 1, val.length);

		value[0] = unused;

		switch (unused) {
			case 7: value[val.length] &= 0xff << 7; break;
			case 6: value[val.length] &= 0xff << 6; break;
			case 5: value[val.length] &= 0xff << 5; break;
			case 4: value[val.length] &= 0xff << 4; break;
			case 3: value[val.length] &= 0xff << 3; break;
			case 2: value[val.length] &= 0xff << 2; break;
			case 1: value[val.length] &= 0xff << 1; break;
		}

		valueChanged();
	}

	public boolean getBit(int index) 
	throws AsnValueNotSetException {
		if (index >= getValueBitCount())
			return false;

		int aindex = index/8;
		// Bit 0 is the top bit of the first data byte, so index 9 tests mask 0x40 in value[2].
		int mask = 1 << (7-(index%8));

		if ((value[aindex+1] & mask) != 0)
			return true;

		return false;
	}


	public void setBit(int index, boolean bit) {
		int unused = (8 -(index+1)%8) % 8;
		if ((!isValueValid()) || ((index/8) >=(value.length-1)))
			setLength(index+1);

		int aindex = index/8;
		int mask = 1 << (7-(index%8));

		if (bit) {
			value[aindex+1] |= mask;
		} else {
			value[aindex+1] &= ~mask;
		}

		// Setting a bit in the last byte beyond the current count lowers the unused count so that
		// the bit is included: with 10 bits, setBit(11) changes value[0] from 6 to 4, giving 12
		// bits.
		if (aindex == value.length-2) {
			if (value[0] > unused)
				value[0] = (byte)unused;
		}
		valueChanged();
	}

}
