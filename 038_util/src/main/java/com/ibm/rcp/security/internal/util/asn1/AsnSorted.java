package com.ibm.rcp.security.internal.util.asn1;

import java.io.OutputStream;

/**
 * This class implements part of the asn1 processor.
 */
public abstract class AsnSorted extends AsnComposite
{
    /**
     * This buffer is reused between calls and reallocated only when there are more children than
     * slots.
     */
    AsnObject[] sortedChildren = null;

    public
    AsnSorted(int theClass, int theType)
    {
        super(theClass, theType);
    }


  /**
   * Add the sorted value to the output.  Note that this will only work if the
   * sorting fields are all comparable treating the encoded form as a byte
   * array.
   */
  protected int putValue(OutputStream out)
    throws AsnValueNotSetException
    {
      // Children are written in the order of their encoded bytes, not the order they were
      // registered.
      sortChildren();

      int i;
      int rc = 0;
      for (i = 0; i < sortedChildren.length; i++)
          rc += sortedChildren[i].getEncoding(out);

      return rc;
    }

  /**
   * sort the children of the list.
   */
  protected void sortChildren()
    throws AsnValueNotSetException
    {
      // load up a sorted list
      if (sortedChildren == null || sortedChildren.length < childCount())
          sortedChildren = new AsnObject[childCount()];

      int i;
      for (i = 0; i < childCount(); i++)
          sortedChildren[i] = child(i);

      // If this becomes a performance problem, more sophisticated sorting
      // is needed.
      boolean sorted = false;
      // Bubble sort: adjacent pairs out of order are swapped until a pass makes no swap.
      while (!sorted)
        {
          sorted = true;

          for (i = 0; i < childCount()-1; i++)
            {
              // Both children are encoded again on every comparison, so the cost grows with both
              // child count and encoding size.
              byte[] b1 = sortedChildren[i].getEncoding();
              byte[] b2 = sortedChildren[i+1].getEncoding();

              if (byteArrayCompare(b1, b2) > 0)
                {
                  AsnObject o = sortedChildren[i];
                  sortedChildren[i] = sortedChildren[i+1];
                  sortedChildren[i+1] = o;
                  sorted = false;
                }
            }

        } // while
    } // sortChildren
}
