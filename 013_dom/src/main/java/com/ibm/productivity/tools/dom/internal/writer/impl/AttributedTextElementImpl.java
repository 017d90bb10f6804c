/*
 * Represents a span of attributed text. While the element is detached, its content lives in a
 * single text child; once attached, it lives in the remote element. insertBefore, getContent and
 * setContent branch on isAttached to pick one of these two stores. The only attribute exposed is
 * text:style-name, and canBeAttached decides whether the element may be pushed to the remote
 * document.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.AttributedTextElement;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFTextImpl;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class AttributedTextElementImpl extends TextPortionElementImpl implements AttributedTextElement
{
    private static final ILogger LOGGER = LoggerAdvisor.getLogger(AttributedTextElementImpl.class);

    public AttributedTextElementImpl(ODFNodeImpl parent, InternalElement remote)
    {
        super(parent, remote);
    }

    /**
     * Builds the attribute map on first use and caches it in the inherited field; the map holds
     * only text:style-name.
     */
    public NamedNodeMap getAttributes()
    {
        if (attributes == null)
        {
            NamedNodeMap nnm = new GeneralAttrSet(this);
            ((GeneralAttrSet) nnm).addAttr("text:style-name");
            attributes = (GeneralAttrSet) nnm;
        }

        return attributes;
    }

    /**
     * refChild is ignored. While detached, newChild must be an ODFTextImpl or a ClassCastException
     * is thrown, and it replaces any earlier first child. While attached, a Text node must be a
     * TextNodeImpl and is attached to this element with a null reference. Any other node gives
     * null and changes nothing.
     */
    public Node insertBefore(Node newChild, Node refChild) throws DOMException
    {
        ODFTextImpl result = null;

        if (!isAttached())
        {
            ODFTextImpl TextElemnt = (ODFTextImpl) newChild;
            TextElemnt.ownerNode = this;
            TextElemnt.isOwned(true);
            firstChild = TextElemnt;
            TextElemnt.isFirstChild(true);
            result = TextElemnt;
        }
        else if (newChild instanceof Text)
        {
            TextNodeImpl textNode = (TextNodeImpl) newChild;
            textNode.attach(this, null);
            result = textNode;
        }

        return result;
    }

    public Node replaceChild(Node newChild, Node refChild) throws DOMException
    {
        ODFTextImpl replacedTextNode = null;

        // The reference must already be a child of this element; this is checked before the type
        // of newChild.
        if (refChild == null || refChild.getParentNode() != this)
            throw new DOMException(DOMException.NOT_FOUND_ERR, ODFDOMMessageFormatter.formatMessage("NOT_FOUND_ERR", null));

        if (newChild instanceof ODFTextImpl)
        {
            // The old node stays in the tree and only takes over the new node's data, so the
            // returned node is still attached and newChild is not inserted.
            ODFTextImpl newTextNode = (ODFTextImpl) newChild;
            replacedTextNode = (ODFTextImpl) refChild;
            replacedTextNode.setData(newTextNode.getData());
            return replacedTextNode;
        }
        else
        {
            LOGGER.error(LogMessageFormatter.format("WRONG_REF_NODE", new Object[]
            {
                    "replaceChild"
            }));
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, ODFDOMMessageFormatter.formatMessage("HIERARCHY_REQUEST_ERR", null));
        }
    }

    public String getNodeName()
    {
        return "text:span";
    }

    /**
     * An element with no child may be attached. So may one whose first child is text of at least
     * one character. A first child with empty data, such as "", or of any other type gives false.
     */
    protected boolean canBeAttached()
    {
        boolean isTextFine = false;
        Node firstChild = getFirstChild();

        if (firstChild == null)
            // allow attaching an empty element
            return true;

        if (firstChild instanceof ODFTextImpl)
        {
            ODFTextImpl text = (ODFTextImpl) firstChild;
            isTextFine = text != null && text.getData().length() > 0;
        }

        return isTextFine;
    }

    public String getContent()
    {
        String content = null;

        // While detached, the content is the first child's data, or null when there is no child.
        // The cast fails if that child is not text.
        if (!isAttached())
        {
            ODFTextImpl firstChild = (ODFTextImpl) getFirstChild();
            if (firstChild != null)
                content = firstChild.getData();
        }
        else
            content = getUNOElement().getContent();

        return content;
    }

    public void setContent(String text)
    {
        // While detached, this overwrites the existing text child or, if there is none, appends a
        // new text node from the owner document. While attached, it writes straight to the remote
        // element.
        if (!isAttached())
        {
            ODFTextImpl firstChild = (ODFTextImpl) getFirstChild();

            if (firstChild != null)
                firstChild.setData(text);
            else
                appendChild(getOwnerDocument().createTextNode(text));
        }
        else
            getUNOElement().setContent(text);
    }

    public String getStyleName()
    {
        return getAttribute("text:style-name");
    }

    public void setStyleName(String txt)
    {
        setAttribute("text:style-name", txt);
    }

    public StyleElement getAutomaticStyle()
    {
        StyleElementImpl sElement = null;

        // Only an attached element has a style. Each call makes a new wrapper over the internal
        // node, and null is returned while detached.
        if (isAttached())
        {
            sElement = new StyleElementImpl(null, (InternalElement) getInternalNode());
        }

        return sElement;
    }

    public AttributedTextElement getUNOElement()
    {
        AttributedTextElement attributedTxt = null;

        // Throws a ClassCastException when the internal node does not implement
        // AttributedTextElement.
        attributedTxt = (AttributedTextElement) getInternalNode();

        return attributedTxt;
    }
}
