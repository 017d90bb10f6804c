/*
 * A sequence-of type whose elements are distribution points. The element class is looked up by
 * name on the first construction and kept in a static field for later instances.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509CRLDistributionPoints extends AsnSequenceOf {	
	
	static Class elementClass;
	
	public AsnX509CRLDistributionPoints() {
		try {
		    // The lookup runs only while the cache is still null, so later constructions reuse the
		    // stored class.
		    if( elementClass == null ) {
	            try {
	                elementClass = Class.forName("com.ibm.rcp.security.internal.util.asn1.AsnX509DistributionPoint");
	            }
	            catch( ClassNotFoundException e ) {
	                // A missing element class surfaces as NoClassDefFoundError instead of an ASN
	                // exception.
	                throw new NoClassDefFoundError(e.getMessage());
	            }
	        }
			setElementType(elementClass);
		}
		catch (AsnInvalidValueException e) {
			throw new AsnInternalError(
					"Caught AsnInvalidValueException in AsnGeneralNames constructor");
		}
	}
}
