package com.ibm.rcp.security.internal.util.asn1;

/**
 * This exception class is used to indicate a syntax problem while parsing
 * ASN1.
 */
public class AsnSyntaxException extends AsnException
{    
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1475920544986118937L;

	public
    AsnSyntaxException(String reason)
    {
        super(reason);
    }
    
    /**
     * Keeps the lower-level exception as the cause, so an error rethrown by an enclosing object
     * does not lose it.
     */
    public
    AsnSyntaxException(Exception inner, String reason)
    {
        super(inner, reason);
    }
}
