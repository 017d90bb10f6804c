/*
 * Holds an ASN.1 INTEGER in one of two forms, with valueIsLong telling which one is current: a
 * long when the value fits in eight bytes, or otherwise the raw big-endian two's-complement
 * content bytes. The setters and parseValue pick the form, and getValue and getValueBytes convert
 * between the forms on demand and cache the result.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnInteger
    extends AsnPrimitive
{
    long longValue = 0;

    public boolean isValueValid()
    {
        // Invalid if we haven't been set...
        if (byteValue == null && !valueIsLong)
            return false;
        return true;
    }

    boolean valueIsLong = false;

    byte[] byteValue = null;

    public AsnInteger()
    {
        // Tag class 0 with number 2 is the universal INTEGER tag.
        super(0, 2);
    }

    public AsnInteger(long l)
    {
        super(0, 2);
        setValue(l);
    }

    public AsnInteger(byte [] bufSrc)
    {
        super(0, 2);
        setValue(bufSrc);
    }

    public void setValue(long l)
    {
        longValue = l;
        byteValue = null;
        valueIsLong = true;
        valueChanged();
    }

    public void setValue(byte [] bufSrc)
    {
        longValue = 0;
        // Arrays of up to eight bytes are folded into the long, with the last byte lowest; longer
        // arrays are stored as the given reference.
        if (bufSrc.length <= 8)
        {
            int shift = 0;
            for (int i = bufSrc.length; i > 0; i--)
            {
                longValue = longValue
                    | (((long) (bufSrc[i - 1] & 0xFF)) << shift);
                shift += 8;
            }
            // A set top bit means the value is negative, so the unused upper bytes are filled with
            // 0xFF: {0xFF, 0x00} first gives 0xFF00, then -256.
            if ((bufSrc[0] & 0X80) != 0)
            {
                // Set high bits...
                for (int i = bufSrc.length; i < 8; i++)
                {
                    longValue = longValue | (((long) 0XFF) << shift);
                    shift += 8;
                }
            }
            byteValue = null;
            valueIsLong = true;
        }
        else
        {
            byteValue = bufSrc;
            valueIsLong = false;
        }
        valueChanged();
    }

    public long getValue()
        throws AsnValueOutOfRangeException, AsnValueNotSetException
    {
        if (valueIsLong)
            return longValue;
        if (byteValue == null)
            throw new AsnValueNotSetException(Messages
                .getString("ASN1_Integer_value_not_set_1")); //$NON-NLS-1$
        if (byteValue.length > 8)
            throw new AsnValueOutOfRangeException(Messages
                .getString("ASN1_Integer_value_too_big_for_long_2")); //$NON-NLS-1$
        // Decodes the stored bytes by adding the first byte signed and the rest unsigned, so
        // {0xFF, 0x00} gives -1 and then -256.
        longValue = 0;
        // Only the leading byte carries the sign
        for (int i = 0; i < byteValue.length; i++)
            longValue = (longValue << 8) + ((long) (i == 0 ? byteValue[i] : byteValue[i] & 0xFF));
        valueIsLong = true;
        return longValue;
    }

    public byte[] getValueBytes()
        throws AsnValueNotSetException
    {
        if (byteValue != null)
        {
            return byteValue.clone();
        }
        if (!valueIsLong)
            throw new AsnValueNotSetException(Messages
                .getString("ASN1_Integer_value_not_set_3")); //$NON-NLS-1$
        byte[] buf = new byte[8];
        buf[0] = (byte) ((longValue >> 56) & 0xFF);
        buf[1] = (byte) ((longValue >> 48) & 0xFF);
        buf[2] = (byte) ((longValue >> 40) & 0xFF);
        buf[3] = (byte) ((longValue >> 32) & 0xFF);
        buf[4] = (byte) ((longValue >> 24) & 0xFF);
        buf[5] = (byte) ((longValue >> 16) & 0xFF);
        buf[6] = (byte) ((longValue >> 8) & 0xFF);
        buf[7] = (byte) (longValue & 0xFF);
        // Drops redundant leading 0x00 or 0xFF bytes to reach the minimal encoding, keeping one
        // back if the next byte's top bit would flip the sign: 127 gives {0x7F}, 128 gives {0x00,
        // 0x80}, and 0 gives {0x00}.
        int s = 0;
        if (buf[0] == 0 || buf[0] == -1)
        {
            while (s < 8 && buf[s] == buf[0])
                s++;
            if (s == 8)
                s = 7;
            else if ((buf[s] & 0X80) != (buf[0] & 0x80))
                s--;
            // The minimal form is cached in byteValue while valueIsLong stays true, so later calls
            // return a copy of this array.
            byteValue = new byte[8 - s];
            for (int i = s; i < 8; i++)
                byteValue[i - s] = buf[i];
        }
        else
        {
            byteValue = buf;
        }
        return byteValue.clone();
    }

    public int parseValue(AsnObject.InDesc in)
        throws AsnSyntaxException
    {
        // Keeps the parsed content bytes as they are, and conversion to a long waits until
        // getValue.
        byteValue = in.getBytes();
        valueIsLong = false;
        valueChanged();
        return byteValue.length;
    }

    /**
     * Clears both forms without calling valueChanged.
     */
    protected void emptyNoRefresh()
    {
        valueIsLong = false;
        longValue = 0;
        byteValue = null;
    }

}
