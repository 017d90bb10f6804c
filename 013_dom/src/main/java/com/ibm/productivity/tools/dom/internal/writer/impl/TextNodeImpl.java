package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFDocumentImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFTextImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;

import org.w3c.dom.Text;

/**
 * Text Node impl
 *
 */
public class TextNodeImpl extends ODFTextImpl implements Text {

    /**
     * Constructor
     */
    public TextNodeImpl(ODFNodeImpl ownerNode, InternalNode node)
    {
        super(ownerNode, node);
    }

    /**
     * <p>constructor for temp TextNodeImpl creation with content</p>
     *
     * @param contentIn the text content
     */
    public TextNodeImpl(ODFNodeImpl ownerNode, String contentIn)
    {
        // This is a temporary node with no internal node yet, so the text is held in content until
        // attach.
        super(ownerNode, (InternalNode)null);
        this.content = contentIn;
        // With a document owner, the owner link is set directly and the node is marked as not
        // owned.
        if (ownerNode instanceof ODFDocumentImpl)
        {
            this.ownerNode = ownerNode;
            isOwned(false);
        }
    }

    /*
    (non-Javadoc)
    * @see com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl#attach(com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl, com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl)
    */
    @Override
    public boolean attach(ODFNodeImpl ownerNode, ODFNodeImpl refChild)
    {
        // The internal node comes from the owner's first child, so the owner must already have
        // one. refChild is not used.
        ODFNodeImpl ownerInternalNode = (ODFNodeImpl) ownerNode.getFirstChild();
        internalNode = ownerInternalNode.getInternalNode();
        // internalNode and ownerNode are set before the stored content is written, so setNodeValue
        // reaches the internal node.
        this.ownerNode = ownerNode;
        //for all content that was set prior to attach, re-set it now to save to internal UNO node
        if (content != null) setNodeValue(content);


        // complete the attachment of this text node to the parent node
        isOwned(true);
        return true;
    }

    /*
    (non-Javadoc)
    * @see com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl#detach()
    */
    @Override
    public boolean detach()
    {
        // A text node cannot be detached; this always returns false.
        return false;
    }
}
