/*
 * Registers an IA5 string alternative and a user notice alternative as the children of an
 * AsnChoice, and returns each through a getter.
 */
package com.ibm.rcp.security.internal.util.asn1;

public 
class AsnQualifier extends AsnChoice
{
    private AsnIA5String	cPSuri    = new AsnIA5String();
    private AsnUserNotice	userNotice	= new AsnUserNotice();

    public 
    AsnQualifier()
    {
		registerChild(cPSuri);
		registerChild(userNotice);
    }
    
    /**
     * Get the cPSuri
     */
    public AsnIA5String
    getCPSuri()
    {
    	return cPSuri;
    }
    
    /**
     * Get the userNotice
     */
    public AsnUserNotice
    getUserNotice()
    {
    	return userNotice;
    }

}
