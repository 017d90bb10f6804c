/*
 * Parses a constructed SEQUENCE, by default class 0 and tag 16, by handing the input to its
 * registered children one after another in registration order.
 */
package com.ibm.rcp.security.internal.util.asn1;

import java.util.Iterator;

public class AsnSequence extends AsnComposite
{
  public AsnSequence() 
  { 
    super(0, 16); 
  }
  
  public AsnSequence(int classCode, int typeCode)
    {
      super(classCode, typeCode);
    }

  public int
  parseValue(InDesc in)
  throws AsnSyntaxException
    {
      int rc = 0;

      // Parsing works on a copy that is committed to the caller's descriptor only after success,
      // so a failure leaves its position unchanged.
      InDesc initIn = in.copy();

      try
        {
          for (Iterator i = children.iterator();
               i.hasNext() && initIn.checkBytes(1); /* do nothing */)
            {
              AsnObject o = (AsnObject)i.next();
              rc += o.parse(initIn);

            }
        }
      catch (AsnSyntaxException e)
        {
          throw new AsnSyntaxException(e, Messages.getString("Syntax_error_in__1",   //$NON-NLS-1$
                                                             new Object [] {getClass().getName()}));
        }

      // rc is the sum of the children's parse results, so zero fails unless emptyPermitted is set.
      if (rc == 0 && !emptyPermitted)
        throw new AsnSyntaxException(Messages.getString("Constructed_object_canoot_be_empty___2", //$NON-NLS-1$
                                                        new Object [] {getClass().getName()}));

      in.setFrom(initIn);
      return rc;
    }
}
