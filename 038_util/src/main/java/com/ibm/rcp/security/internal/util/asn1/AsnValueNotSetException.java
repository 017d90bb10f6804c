/*
 * Signals that an ASN value was asked for while none is held, as getValue does when isValueValid
 * fails, and can carry an underlying cause.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnValueNotSetException extends AsnException {
  public AsnValueNotSetException(String str) {
    super(str);
  }
  
  public AsnValueNotSetException(Exception cause, String str) {
    super(cause, str);
  }
}
