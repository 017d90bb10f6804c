/*
 * Models a sequence of a notice reference followed by display text, both optional and registered
 * in that order for parsing.
 */
package com.ibm.rcp.security.internal.util.asn1;

public 
class AsnUserNotice extends AsnSequence 
{
    private AsnNoticeReference	  	noticeRef 		= new AsnNoticeReference();
    private AsnDisplayText	 		explicitText	= new AsnDisplayText();

    public
    AsnUserNotice()
    {
	noticeRef.setOptional();
	explicitText.setOptional();
	registerChild(noticeRef);
	registerChild(explicitText);
    }

    /**
     * Get the noticeRef.
     */
    public AsnNoticeReference
    getNoticeRef()
    {
	return noticeRef;
	}
	
	/**
     * Get the explicitText.
     */
	public AsnDisplayText
	getExplicitText()
	{
	return explicitText;
    }
}
