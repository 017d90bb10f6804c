package com.ibm.rcp.security.internal.util.asn1;

/**
 * This class can be used to build an ASN1 SequenceOf.  It may be
 * subclassed, or it may be instantiated.
 */
public class AsnSequenceOf extends AsnSequence
{

  /**
   * Shared cache of the AsnObject class used by the element type check.
   */
  static Class cachedObjectClass = null;

  /**
   * Must be set before children are added or parsed.
   */
  Class elemType = null;

  /**
   * Creates a sequence without an element type.
   */
  public AsnSequenceOf()
    {
      // Empty content is rejected by parseValue unless a caller permits it.
      setEmptyPermitted(false);
    }

  /**
   * Create a sequence of the specified class.  The class must be
   * descended from AsnObject.
   */
  public AsnSequenceOf(Class cls)
    throws AsnInvalidValueException
    {
      setEmptyPermitted(false);
      setElementType(cls);
    }
    
  public void
  setElementType(Class cls)
    throws AsnInvalidValueException
    {
      // ensure that the specified class is descendent from AsnObject
      elemType = cls;
      Class cls1 = cachedObjectClass;
      if (cls1 == null) {
        try { cls1 = Class.forName("com.ibm.rcp.security.internal.util.asn1.AsnObject"); } //$NON-NLS-1$
        catch (ClassNotFoundException e) { 
          throw new NoClassDefFoundError(e.getMessage());
        }
      cachedObjectClass = cls1;
      }
      // Any class that is neither AsnObject nor a subclass of it is rejected.
      if (!cls1.isAssignableFrom(elemType))
          throw new AsnInvalidValueException(Messages.getString("Attempt_to_instantiate_AsnSequenceOf_with_non-AsnObject_descendent_1"));   //$NON-NLS-1$
    }

  /**
   * Add an ANS set element.  The class implementing this element must
   * have been specified prior to calling this method.  The implementation
   * of this method requires that this set extend AsnObject.
   */
  protected AsnObject
  internalAddChild()
    throws AsnValueNotSetException
    {
      if (elemType == null)
          throw new AsnValueNotSetException(Messages.getString("AsnSequenceOf_element-type_not_set_2"));   //$NON-NLS-1$

      AsnObject ord = null;

      // Elements are built through the no-argument constructor, so the element class needs an
      // accessible one.
      try { ord = (AsnObject)elemType.newInstance(); }
      catch (IllegalAccessException e) 
        { throw new AsnValueNotSetException(Messages.getString("IllegalAccessException_instantiating_child_of_AsnSequenceOf_3")); } //$NON-NLS-1$
      catch (InstantiationException e)
        { throw new AsnValueNotSetException(Messages.getString("InstantiationException_instantiating_child_of_AsnSequenceOf_4")); } //$NON-NLS-1$

      // The new element is appended after the existing ones.
      registerChild(ord);
      return ord;
    }

  /**
   * Add an ANS set element.  The class implementing this element must
   * have been specified prior to calling this method.  The implementation
   * of this method requires that this set extend AsnObject.
   */
  protected AsnObject
  internalAddChildBefore()
    throws AsnValueNotSetException
    {
      if (elemType == null)
          throw new AsnValueNotSetException(Messages.getString("AsnSequenceOf_element-type_not_set_5"));   //$NON-NLS-1$

      AsnObject ord = null;

      try { ord = (AsnObject)elemType.newInstance(); }
      catch (IllegalAccessException e) 
        { throw new AsnValueNotSetException(Messages.getString("IllegalAccessException_instantiating_child_of_AsnSequenceOf_6")); } //$NON-NLS-1$
      catch (InstantiationException e)
        { throw new AsnValueNotSetException(Messages.getString("InstantiationException_instantiating_child_of_AsnSequenceOf_7")); } //$NON-NLS-1$

      // Same as internalAddChild, but the element is registered through registerChildBefore.
      registerChildBefore(ord);
      return ord;
    }

  protected void
  emptyNoRefresh()
    {
      // Drops every element at once.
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
          // Elements are read until the input runs out; the element count is not known in advance.
          while (initIn.checkBytes(1))
            {
              AsnObject o = null;
              try
              { o = (AsnObject) elemType.newInstance(); }
              catch (IllegalAccessException e)
              { throw new AsnInternalError(Messages.getString("IllegalAccessException_instantiating_child_of_AsnSequenceOf_8")); } //$NON-NLS-1$
              catch (InstantiationException e)
              { throw new AsnInternalError(Messages.getString("InstantiationException_instantiating_child_of_AsnSequenceOf_9")); } //$NON-NLS-1$
              // An element is registered only after its parse succeeds, so a failing element is
              // not kept.
              rc += o.parse(initIn);
              registerChild(o);
            }
        }
      catch (AsnSyntaxException e)
        {
          // an element that does not parse ends the sequence
        }

      // When no element parsed, the content counts as empty; a syntax error also ends the loop,
      // and elements parsed before it are kept.
      if (rc == 0 && !emptyPermitted)
          throw new AsnSyntaxException(Messages.getString("Constructed_object_canoot_be_empty___10", new Object [] { getClass().getName() })); //$NON-NLS-1$

      // The caller's descriptor moves to where the last good element ended.
      in.setFrom(initIn);
      return rc;
    }
    
  public AsnObject
  addChildObject()
    throws AsnValueNotSetException
  {
    // Unlike internalAddChild, this also signals valueChanged after the element is added.
    AsnObject newObj = internalAddChild();
    valueChanged();
    return newObj;
  }

  public void removeChildObject(AsnObject obj)
    {
      unregisterChild(obj);
    }
}
