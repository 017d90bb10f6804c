package com.ibm.rcp.security.internal.util.asn1;

/**
 * A BIT STRING whose bits are named; provides normalisation of the value.
 */
public class AsnNamedBits extends AsnBitString
{
    public AsnNamedBits(int tc, int tn)
    {
        super(tc, tn);
    }

    public AsnNamedBits()
    {
        super();
    }

    /**
     * Drops trailing bits that are not set.
     */
    public void normalize()
    {
        try
        {
            // Scans down from bitCount to the last set bit; with none set the length becomes 0. An
            // unset value is left as is.
            int bitCount = getValueBitCount();
            while (bitCount > 0 && !getBit(bitCount))
                bitCount--;
            setLength(bitCount);
        }
        catch (AsnValueNotSetException ne)
        { // We can ignore this
        }
    }

}
