package com.ibm.rcp.security.internal.util.asn1;

import java.util.Iterator;

/**
 * This class can be used to support SET value parsing.
 */
public class AsnSet extends AsnSorted
{
    public
    AsnSet()
    {
        // Universal class 0 with tag 17 is the ASN.1 SET.
        super(0, 17);
    }
    
  public int
  parseValue(InDesc in)
    throws AsnSyntaxException
    {
      // track which elements have already been parsed, since a SET may
      // contain its elements in any order
      boolean[] parsed = new boolean[children.size()];

      // parsed[k] records whether child k has already been read, since a SET may encode its
      // elements in any order.
      int i;
      for (i = 0; i < parsed.length; i++)
          parsed[i] = false;

      InDesc initIn = in.copy();

      // one pass per element of the set
      for (i = 0; i < parsed.length; i++)
        {
          // yet another O(n^2) algorithm for serving up the elements in
          // encoded order for a SET
          boolean foundOne = false;
          // Each pass takes at most one element, so n passes cover a set of n children.
          int pos = 0;
          Iterator iSet = children.iterator();
          // The first unparsed child that parses wins; for children A and B encoded as B then A,
          // pass one fails A and takes B, and pass two takes A.
          while (iSet.hasNext() && initIn.checkBytes(1) && !foundOne)
            {
              AsnObject o = (AsnObject)iSet.next();
              // A child already read is skipped, but pos still advances so indexes stay aligned
              // with children.
              if (!parsed[pos])
                {
                  try
                    {
                      o.parse(initIn);
                      parsed[pos] = true;
                      foundOne = true;
                    }
                  catch (AsnSyntaxException e)
                    {
                      // do nothing - will try again with next in set
                    }
                }
              pos += 1;
            }

          // nothing matched in this pass and the set is not yet complete
          if (!foundOne && !checkValueValid())
              throw new AsnSyntaxException(Messages.getString("Incomplete_SET_value_-_missing_element(s)_in__1", new Object [] { getClass().getName() })); //$NON-NLS-1$
        }

      // the length is the number of bytes consumed by the parsed elements
      int rc = initIn.start - in.start;

      // The result counts the bytes consumed between the two descriptor starts, not the sum of
      // child results.
      in.setFrom(initIn);
      return rc;
    }
}
