package com.ibm.rcp.security.internal.util.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class implements part of the asn1 processor.
 */
public abstract class AsnPrimitive extends AsnObject 
{
  /**
   * retrieve the value of this ASN1 field
   */
  protected abstract byte[] getValueBytes() throws AsnValueNotSetException;

  /**
   * Create a new ASN1 primitive of a given tag class and tag type.
   */
  public AsnPrimitive(int c, int t) 
    { 
      // A primitive never has children, so the constructed flag is cleared.
      super(c, t); 
      setConstructed(false); 
    }

  // overridden from class AsnObject
  protected final int
  putValue(OutputStream out)
  throws AsnValueNotSetException
    {
      // The raw value bytes are the whole content, and their count is returned as the content
      // length.
      byte[] bytes = getValueBytes();
      try
      {
        out.write(bytes);
      }
      catch (IOException e)
      {
        // A write failure is reported as AsnValueNotSetException, with the IOException kept as the
        // cause.
        throw new AsnValueNotSetException(e,
                                          Messages.getString("IOException_caught_in_putValue_in__1", new Object [] { getClass().getName() })); //$NON-NLS-1$
      }
      
      return bytes.length; 
    }
    
  // overridden from class AsnObject
  protected boolean
  checkValueValid()
    {
      // With no children, validity rests on isValueValid alone.
      return isValueValid();
    }
}
