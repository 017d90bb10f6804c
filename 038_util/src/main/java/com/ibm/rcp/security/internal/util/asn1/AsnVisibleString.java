/*
 * An ASN character string type whose default form allows and selects codeset 26.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnVisibleString extends AsnCharacterString {
  /**
   * The tagged form passes the tag class and number to the base and sets no codeset here.
   */
  public AsnVisibleString(int tagClass, int tagNumber) {
    super(tagClass, tagNumber);
  }

  public AsnVisibleString() {
    // The codeset is permitted first and then made current, and a rejection is rethrown as
    // AsnInternalError.
    try {
      addPermittedCodeset(26);
      setCodeset(26);
    }
    catch ( AsnInvalidValueException e ) {
      // Won't happen.
      throw new AsnInternalError(Messages.getString("AsnInvalidValueException_thrown_setting_IA5_codeset_in_AsnIA5String_constructor_1")); //$NON-NLS-1$
    }
  }
}
