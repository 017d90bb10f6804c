/*
 * Keeps a document's attributes in a map keyed by name. Attributes can be declared until
 * endOfAttributes or the copy constructor freezes the list; later declarations are silently
 * ignored, while values can still be set.
 */
package com.ibm.avatar.aom.ingester;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

class DocumentImpl implements Document
{
  private HashMap<String, DocAttribute> docAttrs;

  /**
   * Counts accepted declarations, not distinct names: declaring a twice leaves one map entry but a
   * count of 2.
   */
  private int noAttrs = 0;

  private boolean endOfAttrs = false;

  public DocumentImpl()
  {
    docAttrs = new HashMap<String, DocAttribute>(2);
  }

  public DocumentImpl(Collection<DocAttribute> attrs)
  {
    docAttrs = new HashMap<String, DocAttribute>(2);
    Iterator<DocAttribute> it = attrs.iterator();
    DocAttribute da;
    while (it.hasNext())
    {
      da = it.next();
      this.addAttribute(da.getName(), da.getType());
    }
    endOfAttrs = true;
  }

  public void addAttribute(String attributeName, AttributeType type)
  {
    if (!endOfAttrs)
    {
      docAttrs.put(attributeName, new DocAttribute(attributeName, type));
      noAttrs++;
    }
  }

  public void addAttribute(String attributeName, AttributeType type, int attrSize)
  {
    if (!endOfAttrs)
    {
      docAttrs.put(attributeName, new DocAttribute(attributeName, type, attrSize));
      noAttrs++;
    }
  }

  public void endOfAttributes()
  {
    endOfAttrs = true;
  }

  public void setAttributeValue(String attributeName, Object value)
  {
    // An undeclared name makes get return null, so each setter throws a NullPointerException.
    docAttrs.get(attributeName).setValue(value);
  }

  public void setAttributeValue(String attributeName, int value)
  {
    docAttrs.get(attributeName).setValue(value);
  }

  public void setAttributeValue(String attributeName, float value)
  {
    docAttrs.get(attributeName).setValue(value);
  }

  public void setAttributeValue(String attributeName, String value)
  {
    docAttrs.get(attributeName).setValue(value);
  }

  public DocAttribute getAttribute(String attributeName)
  {
    return docAttrs.get(attributeName);
  }

  public Collection<DocAttribute> getAttributes()
  {
    // This is the map's live values view, not a copy.
    return docAttrs.values();
  }
}
