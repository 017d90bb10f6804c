/*
 * Signals an ASN value outside an allowed range, carrying only a message.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnValueOutOfRangeException extends AsnException {
  public AsnValueOutOfRangeException(String str) {
    super(str);
  }
}
