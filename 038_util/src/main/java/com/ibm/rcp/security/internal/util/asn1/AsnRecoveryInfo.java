/*
 * Models a sequence of a version integer, preset to 1, a UTF-8 contact string and a value of any
 * type, registered in that order for parsing.
 */
package com.ibm.rcp.security.internal.util.asn1;

public 
class AsnRecoveryInfo extends AsnSequence
{
    private AsnInteger	  		version 	= new AsnInteger();
    private AsnUtf8String	  	contactInfo	= new AsnUtf8String();
    private AsnAny				options		= new AsnAny();
    
    public
    AsnRecoveryInfo()
    {
        // set the default version number.
		version.setValue(1L);
		
		registerChild(version);
		registerChild(contactInfo);
		// Only the trailing options field is marked optional.
		options.setOptional();
		registerChild(options);
    }
    
    /**
     * Get the contactInfo.
     */
    public AsnUtf8String
    getContactInfo()
    {
    	return contactInfo;
	}
	
	/**
	 * Get the version.
	 */
	public AsnInteger
	getVersion()
	{
		return version;
	}
}
