package com.ibm.rcp.security.internal.util.asn1;

/**
 * This class is used to support the Validity section of X509 certificates.
 */
public 
class AsnValidity extends AsnValidityOrOptValidity
{      
    public
    AsnValidity()
    {
		// notBefore is registered before notAfter, which fixes their parse and encode order; both
		// are required.
		registerChild(notBefore);
		registerChild(notAfter);
    }
}
