/*
 * A sequence-of type whose elements are policy information entries. The element class is resolved
 * by name once and cached in a static field that every instance shares.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509CertificatePolicies extends AsnSequenceOf {
	
	static Class elementClass;
	
	public AsnX509CertificatePolicies() {
		try {
            // The cache is filled only on the first construction that finds it null, and later
            // instances skip the lookup.
            if( elementClass == null ) {
                try {
                    elementClass = Class.forName("com.ibm.rcp.security.internal.util.asn1.AsnPolicyInformation");
                }
                catch( ClassNotFoundException e ) {
                    // A class that cannot be found is reported as NoClassDefFoundError rather than
                    // as an ASN exception.
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            setElementType(elementClass);
        }
        catch( AsnInvalidValueException e ) {
            // Shouldn't happen
            throw new AsnInternalError(
                    "Caught AsnInvalidValueException in AsnCertificatePolicies constructor");
        }
	}
}
