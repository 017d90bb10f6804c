package com.ibm.rcp.security.internal.util.asn1;

import java.io.OutputStream;

/**
 * To be used as an invalid choice. The assumption is that if an object which is a choice turns up with an unknown tag, then it's an error.
 */
public class AsnInvalidChoice
    extends AsnObject
{

    /**
     * Emitting and parsing both fail, so an instance can never carry a value.
     */
    protected int putValue(OutputStream o)
        throws AsnValueNotSetException
    {
        throw new AsnValueNotSetException(Messages
            .getString("Attempt_to_emit_AsnInvalidChoice_1")); //$NON-NLS-1$
    }

    public boolean isValueValid()
    {
        return false;
    }

    public int parseValue(AsnObject.InDesc in)
        throws AsnSyntaxException
    {
        throw new AsnSyntaxException(Messages
            .getString("Attempt_to_parse_AsnInvalidChoice_2")); //$NON-NLS-1$
    }

    protected boolean checkValueValid()
    { // Never valid...
        return false;
    }

    protected boolean checkConstructed(boolean cons)
    { // Never valid...
        return false;
    }

    /**
     * Accepts no tag class or number, so nothing ever decodes as this type.
     */
    protected boolean checkType(int tc, int tn)
    { // Never valid...
        return false;
    }

    /**
     * Holds no value, so there is nothing to clear.
     */
    protected void emptyNoRefresh()
    {
    }

}
