package com.ibm.rcp.security.internal.util.asn1;

import java.util.Date;

/**
 * This is a class which contains the parts of an ASN1 X509 validity period
 * for a certificate.
 *  
 */
public abstract class AsnValidityOrOptValidity extends AsnSequence
{      
	
  /**
   * Neither time is registered here; each subclass registers them in its own constructor.
   */
  protected AsnPkixTime notBefore = new AsnPkixTime();
  protected AsnPkixTime notAfter = new AsnPkixTime();

  public AsnPkixTime getNotBefore() { return notBefore; }

  public AsnPkixTime getNotAfter() { return notAfter; }

  /**
   * Set the time from a date and a length for the time (in seconds).
   * Values are always set GMT.
   */
  public void
  setValue(Date d, long length)
    throws AsnInvalidValueException
    {
      getNotBefore().setValueGMT(d);
      // length is in seconds, so 86400 puts notAfter one day after d; multiplying by 1000 converts
      // it to milliseconds.
      getNotAfter().setValueGMT(new Date(d.getTime()+length*1000));
    }
   
}
