/*
 * Represents a text paragraph whose children are kept in a local linked list while it is detached,
 * and in a backing internal node tree once it is attached. While it is attached, first and last
 * child are answered by wrapping internal nodes through the factory, and content, splitting and
 * merging are passed on to the internal paragraph element. Inserting into an attached paragraph
 * can create a DOM mark node in the internal tree and record it by name in the owner document's
 * mark table, so that children still held locally can be found again from that mark. Attaching
 * sets the internal node first, then attaches the attributes, then reinserts the local children in
 * order.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFContentElement;
import com.ibm.productivity.tools.dom.common.ParagraphElement;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFParagraphAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalDocument;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNODOMMarkElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOHeadingElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOParagraphElement;

import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ParagraphElementImpl extends com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl implements
        ParagraphElement
{
    private static final ILogger LOGGER = LoggerAdvisor.getLogger(ParagraphElementImpl.class);

    public ParagraphElementImpl(final com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl owner,
            final InternalElement internalNode)
    {
        super(owner, internalNode);
    }

    @Override
    public NamedNodeMap getAttributes()
    {
        // The attribute set is built once, on first request, and reused after that.
        if (this.attributes == null) {
            this.attributes = new ODFParagraphAttrSet(this);
        }
        return this.attributes;
    }

    @Override
    public Node insertBefore(final Node cNewChild, final Node refChild) throws DOMException
    {
        // Only text portions may become children of a paragraph; anything else is logged and
        // refused with HIERARCHY_REQUEST_ERR.
        if (!(cNewChild instanceof TextPortionElementImpl)) {
            LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] { "insertBefore" }));
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    ODFDOMMessageFormatter.formatMessage("HIERARCHY_REQUEST_ERR", null));
        }

        // A user field is refused the same way when it has no declaration.
        if ((cNewChild instanceof UserFieldElementImpl)) {
            if (((UserFieldElementImpl)cNewChild).getDeclaration() == null) {
                LOGGER.error(LogMessageFormatter.format("ILLEGAL_ARGUMENT_ERR", new Object[] { "insertBefore" }));
                throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                        ODFDOMMessageFormatter.formatMessage("HIERARCHY_REQUEST_ERR", null));
            }
        }

        final ODFElementImpl newChild = (ODFElementImpl)cNewChild;
        final ODFElementImpl refNode = (ODFElementImpl)refChild;

        // For a child that is already attached, the internal paragraph does the insertion with the
        // child's internal node and the reference's internal node (null when there is no
        // reference), and its result is returned as is.
        if ((newChild != null) && newChild.isAttached()) {
            final UNOParagraphElement unoTextElement = (UNOParagraphElement)getUNOElement();

            InternalNode refInternalNode = null;
            if (refNode != null) {
                refInternalNode = refNode.getInternalNode();
            }

            return unoTextElement.insertBeforeExistRef(newChild.getInternalNode(), refInternalNode);
        }
        // The reference node must be a direct child of this paragraph, otherwise NOT_FOUND_ERR is
        // raised.
        if ((refNode != null) && (refNode.getParentNode() != this)) {
            LOGGER.error(LogMessageFormatter.format("WRONG_REF_NODE", new Object[] { "insertBefore" }));
            throw new DOMException(DOMException.NOT_FOUND_ERR,
                    ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));
        }
        if (isAttached()) {
            final Hashtable domMarkTable = ((WriterDocumentImpl)getOwnerDocument()).getDOMMarkTable();
            // The child can be anchored in the internal tree only when there is no reference, the
            // reference is attached, or the reference already has a mark. A detached reference
            // without a mark falls through to plain local linking.
            if ((refNode == null) || refNode.isAttached() || (refNode.getMark() != null)) {
                // First the child tries to attach itself into the internal tree; if that succeeds,
                // nothing is linked locally.
                if (newChild.attach(this, refNode)) {
                    return newChild;
                }

                // A reference that already carries a mark shares it: the child is linked locally
                // in front of the reference.
                if ((refNode != null) && (refNode.getMark() != null)) {
                    insertBeforeSimple(newChild, refNode);
                } else {
                    InternalNode refInternalNode = null;
                    if (refNode != null) {
                        // Otherwise the code checks the internal node just before the reference.
                        // With no reference this stays null, so the new-mark branch creates a mark
                        // that is appended at the end.
                        refInternalNode = (InternalNode)refNode.getInternalNode().getPreviousSibling();
                    }
                    // An existing mark in front of the reference is reused by looking up its
                    // wrapper by name in the owner's mark table.
                    if ((refInternalNode instanceof UNODOMMarkElement)) {
                        final DOMMarkElementImpl mark = (DOMMarkElementImpl)domMarkTable.get(((UNODOMMarkElement)refInternalNode)
                                .getMarkName());
                        insertBeforeSimple(newChild, mark);

                        newChild.setMark(mark);
                    } else {
                        // No mark precedes the reference node: create one in the internal tree and link the new child to it
                        refInternalNode = null;
                        if (refNode != null) {
                            refInternalNode = refNode.getInternalNode();
                        }
                        final UNODOMMarkElement emptyMark = (UNODOMMarkElement)((InternalDocument)ownerDocument().getInternalNode())
                                .createElement("DOM_Mark");
                        final UNODOMMarkElement newMark = (UNODOMMarkElement)getInternalNode().insertBefore(emptyMark,
                                refInternalNode);
                        final DOMMarkElementImpl mark = (DOMMarkElementImpl)getODFDOMFactory().createNode(this, newMark);
                        final String markName = newMark.getMarkName();

                        insertBeforeSimple(newChild, mark);

                        // Pointing the child back at the mark is what lets getFirstChild walk
                        // backwards from the mark to reach the locally held children.
                        newChild.previousSibling = mark;
                        // Registering the mark by name lets getFirstChild and getLastChild map the
                        // internal mark node back to this wrapper.
                        domMarkTable.put(markName, mark);

                        newChild.setMark(mark);
                    }
                }
            } else {
                insertBeforeSimple(newChild, refNode);
            }
        } else {
            // A detached paragraph keeps its children only in the local list, as the base class
            // does.
            super.insertBefore(cNewChild, refChild);
        }
        return newChild;
    }

    @Override
    public Node getFirstChild()
    {
        ODFNodeImpl rc = this.firstChild;

        // Detached, the local first child is returned; attached, the internal tree decides and an
        // empty internal paragraph gives null.
        if (isAttached()) {
            final InternalNode fChild = (InternalNode)this.internalNode.getFirstChild();
            if (fChild == null) {
                return null;
            }
            if ((fChild instanceof UNODOMMarkElement)) {
                final UNODOMMarkElement markElement = (UNODOMMarkElement)fChild;
                final String markName = markElement.getMarkName();
                // The internal mark's name must be present in the owner's mark table.
                final DOMMarkElementImpl mark = (DOMMarkElementImpl)((WriterDocumentImpl)getOwnerDocument()).getDOMMarkTable()
                        .get(markName);

                rc = mark;
                // Walk backwards from the mark until the chain ends or comes round to the mark
                // again. For example, if the mark's previous is C, C's previous is B, B's previous
                // is A and A's previous is the mark, the result is A.
                ODFNodeImpl subChild = mark.previousSibling;
                while ((subChild != null) && (subChild != mark)) {
                    rc = subChild;
                    subChild = rc.previousSibling;
                }
            } else {
                // Any other internal first child is wrapped through the factory.
                rc = (ODFNodeImpl)getODFDOMFactory().createNode(this, fChild);
            }
        }
        return rc;
    }

    @Override
    public Node getLastChild()
    {
        ODFNodeImpl rc = null;
        // In the detached case this relies on the wrap-around link: the first child's previous
        // sibling is the last child.
        if (this.firstChild != null) {
            rc = this.firstChild.previousSibling;
        }

        if (isAttached()) {
            final InternalNode lastChild = (InternalNode)this.internalNode.getLastChild();

            // When the internal tree ends in a mark, the last child is the locally linked node
            // just before that mark.
            if ((lastChild instanceof UNODOMMarkElement)) {
                final UNODOMMarkElement markElement = (UNODOMMarkElement)lastChild;
                final String markName = markElement.getMarkName();
                final DOMMarkElementImpl mark = (DOMMarkElementImpl)((WriterDocumentImpl)getOwnerDocument()).getDOMMarkTable()
                        .get(markName);

                rc = mark.previousSibling;
            } else {
                rc = (ODFNodeImpl)getODFDOMFactory().createNode(this, lastChild);
            }
        }
        return rc;
    }

    @Override
    public Node removeChild(final Node oldChild) throws DOMException
    {
        final ODFNodeImpl oldODFElm = (ODFNodeImpl)oldChild;
        if (isAttached()) {
            // An attached child is removed from the internal tree. When that removal returns null,
            // the child's internal node is disposed.
            if (oldODFElm.isAttached()) {
                final InternalNode oldInternalNode = oldODFElm.getInternalNode();
                final InternalNode rc = (InternalNode) this.internalNode.removeChild(oldODFElm.getInternalNode());
                if (rc == null) {
                    oldInternalNode.dispose();
                }
            } else {
                // A detached child of an attached paragraph is unlinked from its neighbours only,
                // so both its previous and next links must be set.
                oldODFElm.previousSibling.nextSibling = oldODFElm.nextSibling;
                oldODFElm.nextSibling.previousSibling = oldODFElm.previousSibling;
            }
        } else {
            // A detached paragraph links its children as the base class does, with the
            // first-child flag and the wrap-around link.
            super.removeChild(oldChild);
        }
        return oldChild;
    }

    @Override
    public String getNodeName()
    {
        return "text:p";
    }

    /**
     * Change notifications are ignored.
     */
    public void modified(final Node changed)
    {
    }

    @Override
    public boolean attach(final ODFNodeImpl parent, final ODFNodeImpl refNode)
    {
        final boolean rc = false;
        // A paragraph that is already attached is left as it is.
        if (isAttached()) {
            return false;
        }
        // An internal node for this paragraph must already exist, either just before the
        // reference's internal node or as the parent's last child; attaching adopts it instead of
        // creating one.
        if (refNode != null) {
            this.internalNode = ((InternalNode)refNode.getInternalNode().getPreviousSibling());
        } else {
            this.internalNode = ((ODFNodeImpl)parent.getLastChild()).getInternalNode();
        }

        // A heading rewraps the same remote node as a heading element, keeping the parent of the
        // adopted internal node.
        if ((this instanceof HeadingElementImpl)) {
            InternalNode pInternalNode = (InternalNode)this.internalNode.getParentNode();

            pInternalNode = new UNOHeadingElement((InternalNode)pInternalNode, this.internalNode.getRemoteNode());

            this.internalNode = pInternalNode;
        }

        final NamedNodeMap nnmpAttr = getAttributes();

        // Each attribute is attached to this element so that its value reaches the internal node.
        for (int i = 0; i < nnmpAttr.getLength(); i++) {
            ((ODFAttrImpl)nnmpAttr.item(i)).attach(this, null);
        }

        if (this.firstChild != null) {
            // Local children are reinserted now that the paragraph is attached, so each goes
            // through the attached path of insertBefore. The loop stops at the first DOM mark.
            for (ODFNodeImpl child = this.firstChild; (child != null) && (!(child instanceof DOMMarkElementImpl)); child = child.nextSibling) {
                insertBefore(child, null);
            }
        }
        // The result is false on every path.
        return rc;
    }

    /**
     * Adopts the given internal node directly. Unlike attach(parent, refNode), it does not attach
     * attributes and it reinserts every local child without stopping at marks.
     */
    public void attach(final InternalNode internalNode)
    {
        if (isAttached()) {
            return;
        }
        this.internalNode = internalNode;

        if (this.firstChild != null) {
            for (ODFNodeImpl child = this.firstChild; child != null; child = child.nextSibling) {
                insertBefore(child, null);
            }
        }
    }

    @Override
    public boolean detach()
    {
        // Only the internal node is dropped; the local child links stay as they are.
        this.internalNode = null;
        return true;
    }

    @Override
    public String getStyleName()
    {
        return getAttribute("text:style-name");
    }

    @Override
    public void setStyleName(final String styleName)
    {
        setAttribute("text:style-name", styleName);
    }

    @Override
    public String getContent()
    {
        String rc = null;
        if (isAttached()) {
            // Content exists only in the internal tree, so a detached paragraph gives null.
            rc = getUNOElement().getContent();
        }
        return rc;
    }

    private com.ibm.productivity.tools.dom.common.ParagraphElement getUNOElement()
    {
        // Callable only while attached, because the internal node is cast to the paragraph
        // interface.
        return (com.ibm.productivity.tools.dom.common.ParagraphElement)getInternalNode();
    }

    @Override
    public void setContent(final String content)
    {
        // Setting content on a detached paragraph is silently ignored.
        if (isAttached()) {
            getUNOElement().setContent(content);
        }
    }

    @Override
    public void splitParagraph(final ODFContentElement newParagraph) throws DOMException
    {
        if (!isAttached()) {
            return;
        }
        // The split point must be a direct child of this paragraph, otherwise NOT_FOUND_ERR is
        // raised.
        if (newParagraph.getParentNode() != this) {
            throw new DOMException(DOMException.NOT_FOUND_ERR,
                    ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));
        }
        getUNOElement().splitParagraph(newParagraph);
    }

    @Override
    public void mergeNext() throws DOMException
    {
        if (isAttached()) {
            getUNOElement().mergeNext();
        }
    }

    @Override
    public StyleElement getAutomaticStyle()
    {
        StyleElementImpl rc = null;
        if (isAttached()) {
            // The paragraph's own internal node is wrapped as an ownerless style element, so
            // StyleElementImpl takes its paragraph-element branches for text and paragraph
            // properties. A detached paragraph gives null.
            rc = new StyleElementImpl(null, (InternalElement)getInternalNode());
        }
        return rc;
    }
}
