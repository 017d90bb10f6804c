package com.ibm.rcp.security.internal.util.asn1;

public class AsnNull
    extends AsnPrimitive
{

    public AsnNull()
    {
        // Universal tag 5.
        super(0, 5);
    }

    // Have to be able to emit a length of zero.
    protected byte[] getValueBytes()
        throws AsnValueNotSetException
    {
        return new byte[0];
    }

    public boolean isValueValid()
    {
        // Always valid; NULL has no value to set.
        return true;
    }

    public int parseValue(AsnObject.InDesc in)
        throws AsnSyntaxException
    {
        // Reads no content bytes and reports a length of 0.
        return 0;
    }

    protected void emptyNoRefresh()
    {
    }

}
