package com.ibm.rcp.security.internal.util.asn1;

/**
 * Used to store UTF-8 strings.
 */
public class AsnUtf8String extends AsnCharacterString
{      
  public AsnUtf8String()
    {
      try
        {
          // 12 is the UTF8String codeset
          addPermittedCodeset(12);
          // Codeset 12 is both the permitted codeset added here and the one made active.
          setCodeset(12);
        }
      catch (AsnInvalidValueException e)
        {
          // cannot happen
          throw new AsnInternalError(Messages.getString("AsnInvalidValueException_thrown_setting_IA5_codeset_in_AsnIA5String_constructor_1"));   //$NON-NLS-1$
        }
    }
}
