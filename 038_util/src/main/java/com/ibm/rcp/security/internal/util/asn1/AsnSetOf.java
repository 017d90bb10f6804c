/*
 * Models a SET OF whose elements are all instances of one AsnObject subclass given to
 * setElementType. Elements are built through their no-arg constructors, both when callers add them
 * and while parsing, which reads elements until input runs out or one fails to parse.
 */
package com.ibm.rcp.security.internal.util.asn1;

/**
 * This class supports SET OF parsing
 */
public class AsnSetOf extends AsnSet
{

  /**
   * Must be set before internalAddChild or parseValue runs, since both instantiate it.
   */
  Class elemType = null;
  /**
   * Shared by all instances: caches the AsnObject class looked up by name, so the lookup runs
   * once.
   */
  static Class cachedObjectClass = null;

  /**
   * Creates a set without an element type.
   */
  public AsnSetOf()
    {
      setEmptyPermitted(false);
    }

  /**
   * Create a set of the specified class.  The class must be
   * descended from AsnObject.
   */
  public AsnSetOf(Class cls)
    throws AsnInvalidValueException
    {
      setEmptyPermitted(false);
      setElementType(cls);
    }
    
  /**
   * Instantiation failures surface as the unchecked AsnInternalError instead of a checked
   * exception.
   */
  protected 
  AsnObject 
  internalAddChild()
  {
      AsnObject obj;

      try 
      { 
          obj = (AsnObject)elemType.newInstance(); 
      }
      catch (InstantiationException e)
      { 
          throw new AsnInternalError(Messages.getString("InstantiationException_instantiating_child_of_AsnSetOf_1"));  //$NON-NLS-1$
      }
      catch (IllegalAccessException e) 
      { 
          throw new AsnInternalError(Messages.getString("IllegalAccessException_instantiating_child_of_AsnSetOf_2"));  //$NON-NLS-1$
      }

      registerChild(obj);
      return obj;
  }

  /**
   * Only subclasses of AsnObject pass the isAssignableFrom test; any other class raises
   * AsnInvalidValueException.
   */
  public void
  setElementType(Class cls)
      throws AsnInvalidValueException
  {
     // ensure that the specified class is descendent from AsnObject
      elemType = cls;
      Class cls1 = cachedObjectClass;
      if (cls1 == null) 
      {
        try 
        { 
          cls1 = Class.forName("com.ibm.rcp.security.internal.util.asn1.AsnObject"); //$NON-NLS-1$ 
        }
        catch (ClassNotFoundException e) 
        { 
          throw new NoClassDefFoundError(e.getMessage());
        }
        
        cachedObjectClass = cls1;
      }
      
      if (!cls1.isAssignableFrom(elemType))
        throw new AsnInvalidValueException(Messages.getString("Attempt_to_instantiate_AsnSetOf_with_non-AsnObject_descendent_3")); //$NON-NLS-1$
  }

  /**
   * Remove all children.
   */
  public void
  emptyNoRefresh()
    {
      children.clear();
    }

  public int
  parseValue(InDesc in)
  throws AsnSyntaxException
    {
      int rc = 0;

      InDesc initIn = in.copy();

      try
        {
          // A syntax error from an element ends this loop without failing; that element is not
          // registered, and the elements parsed before it are kept.
          while (initIn.checkBytes(1))
            {
              AsnObject o = null;
              try
              { o = (AsnObject) elemType.newInstance(); }
              catch (IllegalAccessException e)
              { throw new AsnInternalError(Messages.getString("IllegalAccessException_instantiating_child_of_AsnSetOf_4")); } //$NON-NLS-1$
              catch (InstantiationException e)
              { throw new AsnInternalError(Messages.getString("InstantiationException_instantiating_child_of_AsnSetOf_5")); } //$NON-NLS-1$
              rc += o.parse(initIn);
              registerChild(o);
            }
        }
      catch (AsnSyntaxException e)
        {
          // an element that does not parse ends the set
        }

      // rc sums each element's parse result, so elements returning 5 and 7 give 12; zero fails
      // because the constructors disallow empty sets.
      if (rc == 0 && !emptyPermitted)
          throw new AsnSyntaxException(Messages.getString("Constructed_object_canoot_be_empty___6") + getClass().getName()); //$NON-NLS-1$

      in.setFrom(initIn);
      return rc;
    }
  public AsnObject
  addChildObject()
    throws AsnValueNotSetException, InstantiationException
  {
    // Unlike internalAddChild alone, this also calls valueChanged after registering the new
    // element.
    AsnObject newObj = internalAddChild();
    valueChanged();
    return newObj;
  }

  public void removeChildObject(AsnObject obj)
    {
      unregisterChild(obj);
    }
}
