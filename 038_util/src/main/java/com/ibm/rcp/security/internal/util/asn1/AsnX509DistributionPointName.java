/*
 * A CHOICE between general names under implicit tag 0 and an RDN under implicit tag 1, both of
 * class 2.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509DistributionPointName extends AsnChoice {

  private AsnGeneralNames fullName = new AsnGeneralNames();
  /**
   * The RDN is built in the constructor instead of here because its constructor declares
   * AsnInvalidValueException, which a field initializer cannot catch.
   */
  private AsnRDN nameRelativeToCRLIssuer = null;

  public static int TAG_fullName = 0;
  public static int TAG_nameRelativeToCRLIssuer = 1;

  private AsnImplicit taggedFullName = new AsnImplicit( fullName, 2, TAG_fullName );

  private AsnImplicit taggedNameRelativeToCRLIssuer = null;

  public AsnX509DistributionPointName() {
    try {
      nameRelativeToCRLIssuer = new AsnRDN();
    }
    catch( AsnInvalidValueException e ) {
    } // Won't happen
    // The wrapper must be created after the RDN, otherwise it would wrap the null initial value.
    taggedNameRelativeToCRLIssuer = new AsnImplicit( nameRelativeToCRLIssuer, 2,
        TAG_nameRelativeToCRLIssuer );

    registerChild( taggedFullName );
    registerChild( taggedNameRelativeToCRLIssuer );
  }

  public AsnGeneralNames getFullName() {
    return fullName;
  }

  public AsnRDN getNameRelativeToCRLIssuer() {
    return nameRelativeToCRLIssuer;
  }

}
