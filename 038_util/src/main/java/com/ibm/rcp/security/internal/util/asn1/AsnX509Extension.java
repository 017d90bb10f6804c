package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509Extension extends AsnSequence {
  public AsnObjectIdentifier getExtnId() {
    return extnId;
  }

  public AsnBoolean getCritical() {
    return critical;
  }

  public AsnOctetString getExtnValue() {
    return extnValue;
  }

  // The ID of this extension:
  private AsnObjectIdentifier extnId = new AsnObjectIdentifier();

  // Whether it's critical or not
  private AsnBoolean critical = new AsnBoolean();

  // The extension itself:
  private AsnOctetString extnValue = new AsnOctetString();

  /**
   * Package-private constructor. Because critical defaults to false, an extension without the flag
   * reads as non-critical. Registration order gives the encoding order: id, critical, value.
   */
  AsnX509Extension() {
    registerChild(extnId);
    critical.setDefaultValue(false);
    registerChild(critical);
    registerChild(extnValue);
  }
}
