package com.ibm.rcp.security.internal.util.asn1;

/**
 * Explicitly tagged [3] wrapper around a list of certificate extensions.
 */

abstract class AsnX509ExtensionList extends AsnExplicit {

  private AsnX509Extensions extensions = new AsnX509Extensions();

  /**
   * Class 2, number 3 wraps the extensions list as the explicit base.
   */
  private AsnX509ExtensionList() {
    super(2, 3);
    setBase(extensions);
  }

}
