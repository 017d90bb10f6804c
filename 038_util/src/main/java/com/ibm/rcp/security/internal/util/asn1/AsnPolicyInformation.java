/*
 * Models a sequence of a policy object identifier followed by policy qualifiers, registered as
 * children in that order so AsnSequence parses them in turn.
 */
package com.ibm.rcp.security.internal.util.asn1;

public 
class AsnPolicyInformation extends AsnSequence 
{
    private AsnObjectIdentifier	  policyIdentifier = new AsnObjectIdentifier();
    private AsnPolicyQualifiers	  policyQualifiers = new AsnPolicyQualifiers();
    
    public
    AsnPolicyInformation()
    {
		// The qualifiers are marked optional, while the identifier is left required.
		policyQualifiers.setOptional();
        registerChild(policyIdentifier);
	    registerChild(policyQualifiers);
    }

    /**
     * Get the identifier of the policy.
     */
    public AsnObjectIdentifier
	getPolicyIdentifier()
    {
		return policyIdentifier;
    }

	public AsnPolicyQualifiers
	getPolicyQualifiers()
	{
		return policyQualifiers;
	}
}
