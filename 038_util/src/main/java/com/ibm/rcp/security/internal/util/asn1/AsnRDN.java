package com.ibm.rcp.security.internal.util.asn1;

import java.util.Iterator;

/**
 * This class models an X500 RDN component.
 */
public 
class AsnRDN extends AsnSetOf
{
    /**
     * Shared across instances; it is filled on first use by elementClass.
     */
    static Class cachedElementClass = null;

    public
    AsnRDN()
        throws AsnInvalidValueException
    {
        // The superclass needs the element class, so it is resolved before construction finishes.
        super(elementClass());
    }

    /**
     * Returns the cached AsnAVA class, and raises NoClassDefFoundError if it cannot be loaded.
     */
    private static Class elementClass() 
    {
        Class cls = cachedElementClass;
        if (cls == null)
        {  
            try 
            {
               cls = Class.forName("com.ibm.rcp.security.internal.util.asn1.AsnAVA");  //$NON-NLS-1$
            }
            catch (ClassNotFoundException e)
            {
               throw new NoClassDefFoundError(e.getMessage());
            }
            cachedElementClass = cls;
        }
        return cls;
    }

    public AsnAVA 
    addChild()
    {
        // The cast holds because every element is created from the AsnAVA class.
        return (AsnAVA) internalAddChild();
    }

    /**
     * Set the contents of the AsnRDN from a string.  The string generally
     * is a name in the form attribute=value, and the attribute may be numeric.
     */
    public void
    setValue(String name)
    throws AsnInvalidValueException
      {
        // Any previous components are dropped before the new string is applied.
        empty();

        // Splits on '+' with '\\' as escape, so an escaped plus stays inside one component; "a+b"
        // gives two components.
        String[] values = AsnX500Name.split(name, "+", '\\');   //$NON-NLS-1$

        // add the components in reverse order
        for (int i = values.length - 1; i >= 0; i--)
          {
            AsnAVA ava = addChild();

            ava.setValue(values[i]);
          }
      }

    /**
     * Return the value for this RDN in a string form, with the components
     * separated by " + ".
     */
    public String
    getValue()
    throws AsnValueNotSetException
      {
        String value = new String();
        boolean isfirst = true;

        // An unset RDN throws instead of yielding an empty string.
        if (!isValueValid())
            throw new AsnValueNotSetException(Messages.getString("RDN_value_not_set_in_AsnRDN.getValue()_2"));   //$NON-NLS-1$

        // Components are joined in stored order, so two components give "x + y".
        for (Iterator iType = children.iterator(); iType.hasNext(); )
          {
            AsnAVA ava = (AsnAVA)iType.next();

            if (!isfirst)
                value = value + " + "; //$NON-NLS-1$

            value = value + ava.getValue(",+"); // escape the separator chars //$NON-NLS-1$

            isfirst = false;
          }

        return value;
      }

  /**
   * Same as getValue, but each component comes from getValueNumeric.
   */
  public String getValueNumeric() throws AsnValueNotSetException
  {
      String rtn = new String();

        boolean isfirst = true;

        if (!isValueValid())
            throw new AsnValueNotSetException(Messages.getString("RDN_value_not_set_in_AsnRDN.getValue()_2"));   //$NON-NLS-1$

        for (Iterator iType = children.iterator(); iType.hasNext(); )
          {
            AsnAVA ava = (AsnAVA)iType.next();

            if (!isfirst)
                rtn = rtn + " + "; //$NON-NLS-1$

            rtn = rtn + ava.getValueNumeric(",+"); // escape the separator chars //$NON-NLS-1$

            isfirst = false;
          }

      return rtn;
    }
}
