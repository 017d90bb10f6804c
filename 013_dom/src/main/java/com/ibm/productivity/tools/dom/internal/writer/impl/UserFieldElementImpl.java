/*
 * Represents a user field reference inside text, tied by its text:name attribute to a declaration
 * in the document's user field declarations container. While attached, getDeclaration looks the
 * declaration up by name on every call; otherwise it returns the one stored by setDeclaration.
 * setDeclaration binds the office-side field to the declaration's remote object when attached.
 * Child insertion, child replacement and style access do nothing here.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.textfield.UserFieldDeclarationElement;
import com.ibm.productivity.tools.dom.common.textfield.UserFieldElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFUserFieldAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOUserFieldElement;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class UserFieldElementImpl extends TextPortionElementImpl
  implements UserFieldElement
{
  /**
   * Holds whatever setDeclaration last stored; each getDeclaration call made while attached
   * overwrites it.
   */
  private UserFieldDeclarationElement userFieldDecl;

  public UserFieldElementImpl( ODFNodeImpl parentNode, InternalElement internalNode )
  {
    super(parentNode, internalNode);
  }

  public String getNodeName()
  {
    return "text:user-field-get";
  }

  /**
   * The attribute set is created on first use and the same instance is returned afterwards.
   */
  public NamedNodeMap getAttributes()
  {
    if (attributes == null) {
      this.attributes = new ODFUserFieldAttrSet(this);
    }
    return this.attributes;
  }

  /**
   * Accepts no children: returns null without inserting anything, and replaceChild below does the
   * same.
   */
  public Node insertBefore( Node newChild, Node refChild ) throws DOMException
  {
    return null;
  }

  public Node replaceChild( Node newChild, Node refChild ) throws DOMException
  {
    return null;
  }

  protected boolean canBeAttached()
  {
    return true;
  }

  public StyleElement getAutomaticStyle()
  {
    return null;
  }

  public String getStyleName()
  {
    return null;
  }

  public void setAutomaticStyle(StyleElement automaticStyle)
  {
  }

  public void setStyleName(String styleName)
  {
  }

  /**
   * The path goes from the owner document's first child, to its first child, to that node's first
   * child, and casts that node's first child to the declarations container. This is the same chain
   * WriterDocumentImpl.getBodyText walks, one level deeper. The result is null when no declaration
   * matches this field's name.
   */
  public UserFieldDeclarationElement getDeclaration()
  {
    if (isAttached())
    {
      Node docElementImpl = getOwnerDocument().getFirstChild();
      Node bodyElementImpl = docElementImpl.getFirstChild();
      Node textElementImpl = bodyElementImpl.getFirstChild();
      UserFieldDeclarationsElementImpl declarationsElementImpl = (UserFieldDeclarationsElementImpl)textElementImpl.getFirstChild();

      this.userFieldDecl = declarationsElementImpl.getUserFieldDeclarationByName(getName());
    }

    return this.userFieldDecl;
  }

  public String getName()
  {
    return getAttribute("text:name");
  }
  
  /**
   * When attached, decl must be a UserFieldDeclarationElementImpl, and its remote node is handed
   * to attachTextFieldMaster on this field's internal UNO node. The declaration is stored in both
   * the attached and detached cases.
   */
  public void setDeclaration(UserFieldDeclarationElement decl)
  {
    if (isAttached())
    {
      UserFieldDeclarationElementImpl declImpl = (UserFieldDeclarationElementImpl)decl;
      XInterface xInterface = declImpl.getInternalNode().getRemoteNode();
      UNOUserFieldElement userFieldDecl = (UNOUserFieldElement)this.getInternalNode();
      userFieldDecl.attachTextFieldMaster(xInterface);
    }
    
    this.userFieldDecl = decl;
  }
}
