/*
 * Pairs a qualifier object identifier with a qualifier choice value; both are registered as
 * children, identifier first, so a sequence parse reads them in that order.
 */
package com.ibm.rcp.security.internal.util.asn1;

public 
class AsnPolicyQualifierInfo extends AsnSequence
{
    private AsnObjectIdentifier	  	policyQualifierId = new AsnObjectIdentifier();
    private AsnQualifier	  		qualifier 		  = new AsnQualifier();
    
    public
    AsnPolicyQualifierInfo()
    {
	registerChild(policyQualifierId);
	registerChild(qualifier);
    }

    /**
     * Get the information about the policyQualifierId.
     */
    public AsnObjectIdentifier
	getPolicyQualifierId()
    {
	return policyQualifierId;
	}

	public AsnQualifier
	getQualifier()
	{
	return qualifier;
    }
}
