package com.ibm.rcp.security.internal.util.asn1;

/**
 * This class is used to hold a sequence of PolicyQualifierInfo elements.
 */
public 
class AsnPolicyQualifiers extends AsnSequenceOf
{
    /**
     * Shared by all instances; it is filled on first construction and reused afterwards.
     */
    static Class cachedElementClass = null;

    /**
     * Constructs a sequence whose elements are AsnPolicyQualifierInfo objects.
     */
    public AsnPolicyQualifiers ()
    {
    	try
        {
    		// The class is looked up only once; a second concurrent first lookup stores the same
    		// class.
    		Class cls = cachedElementClass;
    		
			if ( cls == null )
			{
			  	try
		          {
		            cls = Class.forName("com.ibm.rcp.security.internal.util.asn1.AsnPolicyQualifierInfo");   //$NON-NLS-1$
		          }
			  	catch (ClassNotFoundException e)
		          {
		            // A missing element class is raised as an error rather than a checked
		            // exception.
		            throw new NoClassDefFoundError(e.getMessage());
		          }
			  cachedElementClass = cls;
			}
 	    	
			setElementType(cls);
        }
        catch (AsnInvalidValueException e)
        {
           // Reaching this point means the element class failed the AsnObject check in
           // setElementType.
           throw new AsnInternalError("Caught AsnInvalidValueException in AsnPolicyQualifiers constructor");  //$NON-NLS-1$
        }
    }
}
