/*
 * Represents the container element for user field declarations in a text document DOM. It accepts
 * only declaration elements as children and lets callers look a declaration up by name.
 * insertBefore checks the new child's type, the reference child's parent and two required
 * attributes. It then moves an existing child, links an unattached reference's neighbour by hand,
 * asks the child to attach itself, or falls back to the base class when this container is
 * detached. removeChild handles the same attached and detached cases, and replaceChild checks the
 * type before delegating to the base class.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.textfield.UserFieldDeclarationElement;
import com.ibm.productivity.tools.dom.common.textfield.UserFieldDeclarationsElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class UserFieldDeclarationsElementImpl extends ODFElementImpl implements UserFieldDeclarationsElement
{
  /**
   * Shared by all instances; each rejected argument in this class is logged here before its
   * DOMException is thrown.
   */
  private static final ILogger LOGGER = LoggerAdvisor.getLogger(UserFieldDeclarationsElementImpl.class);

  /**
   * internalNode may be null, as when WriterDocumentImpl.createElement builds this element with no
   * office-side counterpart.
   */
  public UserFieldDeclarationsElementImpl( ODFNodeImpl parentNode, InternalElement internalNode )
  {
    super(parentNode, internalNode);
  }

  public String getNodeName()
  {
    return "text:user-field-decls";
  }

  /**
   * Returns null, so this element exposes no attribute map.
   */
  public NamedNodeMap getAttributes()
  {
    return null;
  }

  /**
   * Reports false without doing anything, for any arguments; detach below behaves the same way.
   */
  public boolean attach( ODFNodeImpl document, ODFNodeImpl previous )
  {
    return false;
  }

  public boolean detach()
  {
    return false;
  }


  /**
   * Checks run in a fixed order: a wrong child type gives HIERARCHY_REQUEST_ERR, a reference child
   * under another parent gives NOT_FOUND_ERR, and a missing name or string value gives
   * VALIDATION_ERR.
   */
  public Node insertBefore( Node newChild, Node refChild )
    throws DOMException
  {
    if (!(newChild instanceof UserFieldDeclarationElementImpl))
    {
      LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] { "insertBefore" }));
      throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, ODFDOMMessageFormatter.formatMessage("HIERARCHY_REQUEST_ERR", null));
    }

    ODFElementImpl userFieldDeclElem = (ODFElementImpl)newChild;
    // Casting null yields null, so a null refChild passes this line and skips the parent check
    // below.
    ODFElementImpl userFieldDeclElemRef = (ODFElementImpl)refChild;
    if ((refChild != null) && (userFieldDeclElemRef.getParentNode() != this))
    {
      LOGGER.error(LogMessageFormatter.format("WRONG_REF_NODE", new Object[] { "insertBefore" }));
      throw new DOMException(DOMException.NOT_FOUND_ERR, ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));
    }

    // A declaration needs both a name and a string value before it can be inserted; either one
    // being null rejects it.
    if ((userFieldDeclElem.getAttribute("text:name") == null) || 
      (userFieldDeclElem.getAttribute("office:string-value") == null))
    {
      LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] { "insertBefore" }));
      throw new DOMException(DOMException.VALIDATION_ERR, ODFDOMMessageFormatter.formatMessage("VALIDATION_ERR", null));
    }

    // A child already in this container is removed and then reinserted through this same method,
    // so a move goes through the full attached and detached logic below. removeChild has cleared
    // its owner and sibling links by the second pass.
    if ((userFieldDeclElem != null) && (userFieldDeclElem.getParentNode() == this)) {
      return insertBefore(removeChild(userFieldDeclElem), refChild);
    }

    // When this container is attached and the reference child is not, the new child is linked in
    // before it with insertBeforeSimple. Otherwise the child attaches itself, using the reference
    // as its position. The new child is returned whether or not attach succeeds.
    if (isAttached())
    {
      if ((userFieldDeclElemRef != null) && (!userFieldDeclElemRef.isAttached())) {
        insertBeforeSimple(userFieldDeclElem, userFieldDeclElemRef);
      } else if (userFieldDeclElem.attach(this, userFieldDeclElemRef)) {
        return userFieldDeclElem;
      }
    } else {
      // A detached container uses the base class insertion, but still returns the new child rather
      // than the base result.
      super.insertBefore(newChild, refChild);
    }
    return userFieldDeclElem;
  }

  /**
   * Walks the children from the first one, comparing names case-insensitively, and returns the
   * first match. With children named Total and total, a lookup of TOTAL returns Total. An empty
   * container, or a name that matches nothing (including null), returns null.
   */
  public UserFieldDeclarationElement getUserFieldDeclarationByName(String name)
  {
    UserFieldDeclarationElement decl = (UserFieldDeclarationElement)getFirstChild();
    for (; decl != null; decl = 
        (UserFieldDeclarationElement)decl.getNextSibling()) {
      if (decl.getName().equalsIgnoreCase(name))
      {
        break;
      }
    }
    return decl;
  }

  /**
   * A null node or one whose parent is not this container gives NOT_FOUND_ERR. Otherwise the steps
   * depend on whether this container and the node are attached.
   */
  public Node removeChild(Node oldNode) throws DOMException {
    if ((oldNode == null) || (oldNode.getParentNode() != this))
    {
      LOGGER.error(
        LogMessageFormatter.format(
        "ILLEGAL_ARGUMENT_ERR", new Object[] { "removeChild" }));
      throw new DOMException(DOMException.NOT_FOUND_ERR, 
        ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));
    }
    ODFNodeImpl node = (ODFNodeImpl)oldNode;
    if (isAttached()) {
      // Both are attached: the office-side node is removed from this container's internal node
      // first, then the child is detached and its owner link cleared.
      if (node.isAttached()) {
        internalNode.removeChild((ODFNodeImpl)oldNode);
        node.detach();
        node.ownerNode = null;
      } else {
        // The child is not attached, so it is unlinked by hand. Its neighbours are pointed at each
        // other, so removing B from A-B-C leaves A-C, and then B's own links are cleared.
        if (node.previousSibling != null) {
          node.previousSibling.nextSibling = node.nextSibling;
        }
        if (node.nextSibling != null) {
          node.nextSibling.previousSibling = node.previousSibling;
        }
        node.ownerNode = null;
        node.previousSibling = null;
        node.nextSibling = null;
      }
    } else {
      // unlink from the sibling chain as the base class links it, before clearing the node's own links
      super.removeChild(oldNode);
      node.ownerNode = null;
      node.previousSibling = null;
      node.nextSibling = null;
    }

    return oldNode;
  }

  public Node replaceChild(Node newNode, Node oldNode) throws DOMException
  {
    // Only the new node's type is checked here; the rest of the replacement is handled by the base
    // class's replaceChild.
    if (!(newNode instanceof UserFieldDeclarationElementImpl))
    {
      LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] { "replaceChild" }));
      throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, ODFDOMMessageFormatter.formatMessage("HIERARCHY_REQUEST_ERR", null));
    }

    return super.replaceChild(newNode, oldNode);
  }
}
