/*
 * Builds a SEQUENCE OF container whose element type is AsnGeneralSubtree. The class is looked up
 * by name on the first construction and cached in a static field that all instances share. A
 * missing class is rethrown as NoClassDefFoundError and a rejected element type as
 * AsnInternalError, so the constructor throws only unchecked errors.
 */
package com.ibm.rcp.security.internal.util.asn1;

/**
 * GeneralSubtrees has following definition:
 * 
 * 
 * GeneralSubtrees ::= SEQUENCE OF GeneralSubtree
 */
public class AsnGeneralSubtrees
    extends AsnSequenceOf
{
    private static Class generalSubtreeClass = null;

    public AsnGeneralSubtrees()
    {
        try
        {
            if (generalSubtreeClass == null)
            {
                try
                {
                    generalSubtreeClass = Class
                        .forName("com.ibm.rcp.security.internal.util.asn1.AsnGeneralSubtree");
                }
                catch (ClassNotFoundException cnfe)
                {
                    throw new NoClassDefFoundError(cnfe.getMessage());
                }
            }
            setElementType(generalSubtreeClass);
        }
        catch (AsnInvalidValueException ie)
        {
            throw new AsnInternalError(
                "Caught AsnInvalidValueException caught setting AsnGeneralSubtree element-type");
        }
    }

}
