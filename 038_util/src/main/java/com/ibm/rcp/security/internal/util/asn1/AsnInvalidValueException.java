package com.ibm.rcp.security.internal.util.asn1;

/**
 * Thrown when an invalid value is found while parsing or setting
 * a value. This is derived from <CODE>AsnException</CODE> to make it easier to handle such
 * a condition.<P>
 */
public class AsnInvalidValueException
    extends AsnException
{

    /**
     * Carries only a message; no cause is attached.
     */
    public AsnInvalidValueException(String msg)
    {
        super(msg);
    }

}
