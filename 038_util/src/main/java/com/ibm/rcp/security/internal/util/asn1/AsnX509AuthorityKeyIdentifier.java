/*
 * A sequence of three optional fields: a key identifier, issuer general names and an issuer serial
 * number. Callers fill or read it through the getters, which return the child objects registered
 * in the constructor.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509AuthorityKeyIdentifier extends AsnSequence {

  public AsnOctetString getKeyIdentifier() {
    return keyIdentifier;
  }

  public AsnGeneralNames getAuthorityCertIssuer() {
    return authorityCertIssuer;
  }

  public AsnInteger getAuthorityCertSerialNumber() {
    return authorityCertSerialNumber;
  }

  /**
   * These fields are created when the object is built and never reassigned, so whatever a getter
   * returns is the exact object registered as a child.
   */
  private AsnOctetString keyIdentifier = new AsnOctetString();
  private AsnGeneralNames authorityCertIssuer = new AsnGeneralNames();
  private AsnInteger authorityCertSerialNumber = new AsnInteger();

  public AsnX509AuthorityKeyIdentifier() {
    // Each field gets an implicit tag of class 2, numbered 0 to 2, and is optional. Registration
    // order below fixes the encoding order.
    keyIdentifier.implicitlyTag(2,0);
    authorityCertIssuer.implicitlyTag(2,1);
    authorityCertSerialNumber.implicitlyTag(2,2);
    keyIdentifier.setOptional();
    authorityCertIssuer.setOptional();
    authorityCertSerialNumber.setOptional();
    registerChild(keyIdentifier);
    registerChild(authorityCertIssuer);
    registerChild(authorityCertSerialNumber);
  }

}
