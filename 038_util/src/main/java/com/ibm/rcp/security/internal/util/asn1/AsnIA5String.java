package com.ibm.rcp.security.internal.util.asn1;

/**
 * Implementation of IA5String.
 */
public class AsnIA5String
    extends AsnCharacterString
{

    public AsnIA5String()
    {
        try
        {
            // 22 is the universal tag number of IA5String
            addPermittedCodeset(22);
            setCodeset(22);
        }
        catch (AsnInvalidValueException ive)
        {
            // A fixed codeset failing here is a programming error, so it surfaces as an unchecked
            // AsnInternalError.
            throw new AsnInternalError(Messages
                .getString("AsnInvalidValueException_thrown_setting_IA5_codeset_in_AsnIA5String_constructor_1")); //$NON-NLS-1$
        }

    }

}
