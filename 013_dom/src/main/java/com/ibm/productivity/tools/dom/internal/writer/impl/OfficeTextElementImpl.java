/*
 * Maps the office:text element onto its internal UNOOfficeTextElement and limits which children it
 * accepts. Only paragraphs, tables, list blocks and text sections may be inserted or swapped in,
 * and anything else raises HIERARCHY_REQUEST_ERR. When this element is attached, inserts and
 * removals go through the internal node so the live document changes; when it is detached, they
 * use the plain child-list handling of ODFElementImpl. Content reads and writes, and creation of
 * empty tables or sections, go straight to the internal node.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFElement;
import com.ibm.productivity.tools.dom.common.OfficeTextElement;
import com.ibm.productivity.tools.dom.common.TextSectionElement;
import com.ibm.productivity.tools.dom.common.table.TableElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOOfficeTextElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTextSectionElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * OfficeTextElementImpl is the implementation class of the
 * ODF \<office:text\> element.  
 * 
 *
 */
public class OfficeTextElementImpl extends
    ODFElementImpl implements OfficeTextElement {

  private static final ILogger LOGGER = LoggerAdvisor.getLogger(OfficeTextElementImpl.class);  
  
  public OfficeTextElementImpl(ODFNodeImpl n, InternalElement internal) {
    super(n, internal);
  }
  
  public String getNodeName() {
    return "office:text";
  }
  
  public NamedNodeMap getAttributes() {
    return new GeneralAttrSet(this);
  }
  
  public boolean attach(ODFNodeImpl parentNode, ODFNodeImpl previousNode) {
    return false;
  }
  
  public boolean detach() {
    return false;
  }

  public Node insertBefore(Node newChild, Node refChild)
      throws DOMException {
    ODFNodeImpl newNode = null;
    if ((newChild instanceof ParagraphElementImpl)
        || (newChild instanceof TableElementImpl)
        || (newChild instanceof ListBlockElementImpl) 
        || (newChild instanceof TextSectionElementImpl)) {
      // A null refChild means insert at the end. Otherwise only the name of the reference's parent
      // is compared with office:text, not its identity.
      if (refChild == null || refChild.getParentNode().getNodeName().equals("office:text")) {
        ODFElementImpl _newChild = (ODFElementImpl) newChild;
        ODFElementImpl _refChild = (ODFElementImpl) refChild;
        
        // A new child that is already an attached child of this element is moved within the
        // document by the internal node, and that call's result is returned directly.
        if (_newChild != null && _newChild.getParentNode() == this && _newChild.isAttached()) {
          UNOOfficeTextElement internalNode = (UNOOfficeTextElement) getUNOElement();
          return internalNode.insertBeforeExistRef(_newChild.getInternalNode(), _refChild == null ? null : _refChild.getInternalNode());
        } else {        
          // For a new child while this element is attached, list blocks are refused. A paragraph
          // first gets a document paragraph created before the reference and is then attached,
          // while tables and sections attach themselves.
          if (isAttached()) {
            if (_newChild instanceof ListBlockElementImpl) {
              throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
            } else if (_newChild instanceof ParagraphElementImpl) {
              InternalNode refNode = null;
              if (_refChild != null) {
                // When the reference is a list block, the new paragraph goes before the internal
                // node of the list's first child rather than the list block's own.
                if (_refChild instanceof ListBlockElementImpl) {
                  refNode = ((ODFElementImpl) _refChild.getFirstChild()).getInternalNode();
                } else {
                  refNode = _refChild.getInternalNode();
                }
              }
              UNOOfficeTextElement internalNode = (UNOOfficeTextElement) getInternalNode();
              // The document paragraph is created before the DOM node is attached to this element.
              internalNode.insertParagraphBefore(refNode);
              _newChild.attach(this, _refChild);
              newNode = _newChild;
            } else if (_newChild instanceof TableElementImpl) {
              _newChild.attach(this, _refChild);
              newNode = _newChild;            
            } else if (_newChild instanceof TextSectionElementImpl) {
              _newChild.attach(this, _refChild);
              newNode = _newChild;
            } else {
              throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
            }            
          } else {
            // While this element is detached, insertion falls back to the base class's DOM
            // handling.
            newNode = (ODFNodeImpl) super.insertBefore(newChild, refChild);
          }
        }
        return newNode;
      } else {
        throw new DOMException(DOMException.NOT_FOUND_ERR, ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));
      }
    } else {
      throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, ODFDOMMessageFormatter.formatMessage("HIERARCHY_REQUEST_ERR", null));
    }
  }
  
  public Node removeChild(Node refChild)
      throws DOMException {
    // A null refChild raises NOT_FOUND_ERR before any cast. Otherwise the parent is checked by
    // node name only.
    if (refChild == null || !refChild.getParentNode().getNodeName().equals(getNodeName())) {
      throw new DOMException(DOMException.NOT_FOUND_ERR, ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));      
    }
    
    ODFNodeImpl _refChild = (ODFNodeImpl) refChild;
    if (isAttached()) {      
      if (_refChild.isAttached()) {
        // An attached child is removed from the live document through the internal node, then
        // detached and cleared of its owner.
        internalNode.removeChild(((ODFNodeImpl) refChild).getInternalNode());
        _refChild.detach();
        _refChild.ownerNode = null;
      } else {
        // An unattached child under an attached parent is only unlinked from its neighbours. Its
        // own sibling and owner fields are left unchanged.
        if (_refChild.previousSibling != null) {
          _refChild.previousSibling.nextSibling = _refChild.nextSibling;
        }
        if (_refChild.nextSibling != null) {
          _refChild.nextSibling.previousSibling = _refChild.previousSibling;
        }
      }
    } else {
      // unlinked as the base class links a detached parent's children
      super.removeChild(refChild);
      // These links are cleared after the base call so the removed node keeps no pointers into
      // this child list.
      _refChild.ownerNode = null;      
      _refChild.previousSibling = null;
      _refChild.nextSibling = null;
    }
    return refChild;
  }

  public Node replaceChild(Node newChild, Node oldChild)
      throws DOMException {
    // Accepts the same four child types as insertBefore. For any other type the error is logged
    // before it is thrown.
    if ((newChild instanceof ParagraphElementImpl)
        || (newChild instanceof TableElementImpl)
        || (newChild instanceof ListBlockElementImpl) 
        || (newChild instanceof TextSectionElementImpl)) {
      return super.replaceChild(newChild, oldChild);
    } else {
      LOGGER.error(LogMessageFormatter.format("WRONG_CHILD_NODE", new Object[]{"replaceChild"}));
      throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, ODFDOMMessageFormatter.formatMessage("HIERARCHY_REQUEST_ERR", null));
    }
  }
  
  public String getContent() {
    String content = null;
    // Gives null when detached, because content is only read from the live document.
    if (isAttached()) {
      content = getUNOElement().getContent();
    }
    return content;
  }
  
  public void setContent(String content) {
    // A detached element ignores the new content without reporting anything.
    if (isAttached()) {
      getUNOElement().setContent(content);
    }
  }

  public TableElement insertEmptyTableBefore(int nCols, int nRows, ODFElement refElement)
      throws DOMException {
    ODFElementImpl _refElement = (ODFElementImpl) refElement;
    // A null refElement passes the check. A non-null one must be an attached child of this
    // element, or NOT_FOUND_ERR is raised.
    if (refElement != null && (this != _refElement.getParentNode() || !_refElement.isAttached())) {
      throw new DOMException(DOMException.NOT_FOUND_ERR, ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));
    } else {
      // The internal node builds the nCols by nRows table, and the new wrapper names this element
      // as its parent.
      UNOTableElement table = (UNOTableElement) getUNOElement().insertEmptyTableBefore(nCols, nRows, refElement);
      return new TableElementImpl(this, table);
    }
  }
  
  public TextSectionElement insertEmptySectionBefore(ODFElement refElement)
  throws DOMException {
    ODFElementImpl _refElement = (ODFElementImpl) refElement;
    // Applies the same reference rules as insertEmptyTableBefore.
    if (refElement != null && (this != _refElement.getParentNode() || !_refElement.isAttached())) {
      throw new DOMException(DOMException.NOT_FOUND_ERR, ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));
    } else {
      UNOTextSectionElement table = (UNOTextSectionElement) getUNOElement().insertEmptySectionBefore(refElement);
      return new TextSectionElementImpl(this, table);
    } 
  }
  
  public OfficeTextElement getUNOElement() {
    OfficeTextElement element = null;
    // The internal node itself implements OfficeTextElement, so the cast returns that same object.
    return (OfficeTextElement) getInternalNode();
  }
}
