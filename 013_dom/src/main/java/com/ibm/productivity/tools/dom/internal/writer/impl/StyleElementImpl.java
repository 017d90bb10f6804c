/*
 * Gives a DOM element view of a style entry that reads and writes its style attributes directly on
 * the backing internal element. The kind of backing node decides what the property getters return.
 * A paragraph style or text style yields its property children through the factory. A
 * text-attributed element or a paragraph element, such as the one handed over by a paragraph's
 * automatic-style lookup, gets new property wrappers built over its remote node. Attaching and
 * detaching are both refused and return false without changing anything.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.style.ParagraphPropertiesElement;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.style.TextPropertiesElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOAttributedTextElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOParaStyleElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOParagraphElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOParagraphPropertiesElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTextPropertiesElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTextStyleElement;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class StyleElementImpl extends com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl implements
        StyleElement
{
    public StyleElementImpl(final ODFNodeImpl owner, final InternalElement internalNode)
    {
        super(owner, internalNode);
    }

    @Override
    public boolean attach(final ODFNodeImpl parent, final ODFNodeImpl refNode)
    {
        // Style elements never attach; false is returned and nothing changes.
        final boolean rc = false;

        return rc;
    }

    @Override
    public boolean detach()
    {
        // Detaching is refused the same way.
        return false;
    }

    @Override
    public NamedNodeMap getAttributes()
    {
        if (this.attributes == null) {
            // The attribute set depends on the internal node's name. A default style exposes only
            // style:family, and style:style exposes style:name and style:family. Any other name
            // leaves the set null, so null is returned.
            final String nodeName = this.internalNode.getNodeName();

            if (nodeName.equals("style:default-style")) {
                this.attributes = new DefaultStyleAttrSet(this);
            } else if (nodeName.equals("style:style")) {
                final GeneralAttrSet attrSet = new GeneralAttrSet(this);

                attrSet.addAttr("style:name");
                attrSet.addAttr("style:family");

                this.attributes = attrSet;
            }
        }
        return this.attributes;
    }

    @Override
    public String getNodeName()
    {
        return this.internalNode.getNodeName();
    }

    @Override
    public short getNodeType()
    {
        // 1 is the DOM ELEMENT_NODE constant.
        return 1;
    }

    public boolean getAutoUpdate()
    {
        // Only the exact string "true" counts, so any other value, such as "TRUE", gives false.
        return ((InternalElement)this.internalNode).getAttribute("style:auto-update").equals("true");
    }

    public String getDisplayName()
    {
        return ((InternalElement)this.internalNode).getAttribute("style:display-name");
    }

    public String getNextStyleName()
    {
        return ((InternalElement)this.internalNode).getAttribute("style:next-style-name");
    }

    public ParagraphPropertiesElement getParagraphProperties()
    {
        // For a paragraph style, the paragraph properties are its last internal child and the text
        // properties its first.
        if ((this.internalNode instanceof UNOParaStyleElement)) {
            return (ParagraphPropertiesElement)getODFDOMFactory().createNode(this,
                    (InternalNode)this.internalNode.getLastChild());
        }
        if ((this.internalNode instanceof UNOParagraphElement)) {
            // For a paragraph element, a new ownerless properties wrapper is built over the same
            // remote node on each call.
            return new StyleParagraphPropertiesElementImpl(null, new UNOParagraphPropertiesElement(null,
                    ((InternalNode)this.internalNode).getRemoteNode()));
        }

        // Other kinds of backing node have no paragraph properties.
        return null;
    }

    public String getParentStyleName()
    {
        return ((InternalElement)this.internalNode).getAttribute("style:parent-style-name");
    }

    public String getStyleFamily()
    {
        return ((InternalElement)this.internalNode).getAttribute("style:family");
    }

    @Override
    public Node getFirstChild()
    {
        // An attributed text element has the text properties wrapper as its only child, so first
        // and last child are the same kind of object, though each call builds a new one.
        if ((this.internalNode instanceof UNOAttributedTextElement)) {
            return getTextProperties();
        }
        return super.getFirstChild();
    }

    @Override
    public Node getLastChild()
    {
        if ((this.internalNode instanceof UNOAttributedTextElement)) {
            return getTextProperties();
        }
        return super.getLastChild();
    }

    public TextPropertiesElement getTextProperties()
    {
        if ((this.internalNode instanceof UNOParaStyleElement)) {
            final Node node = getODFDOMFactory().createNode(this, (InternalNode)this.internalNode.getFirstChild());

            return (TextPropertiesElement)node;
        }
        // A text style keeps its text properties as its first internal child.
        if ((this.internalNode instanceof UNOTextStyleElement)) {
            return (TextPropertiesElement)getODFDOMFactory().createNode(this,
                    (InternalNode)this.internalNode.getFirstChild());
        }
        if (((this.internalNode instanceof UNOAttributedTextElement))
                || ((this.internalNode instanceof UNOParagraphElement))) {
            // Attributed text and paragraph elements get a new wrapper over their remote node
            // rather than a child from the tree.
            return new StyleTextPropertiesElementImpl(null, new UNOTextPropertiesElement(null, this.internalNode
                    .getRemoteNode()));
        }
        return null;
    }

    @Override
    public String getStyleName()
    {
        return ((InternalElement)this.internalNode).getAttribute("style:name");
    }

    @Override
    public void setStyleName(final String styleName)
    {
        ((InternalElement)this.internalNode).setAttribute("style:name", styleName);
    }

    /**
     * Writes "true" or "false", the only values getAutoUpdate tells apart.
     */
    public void setAutoUpdate(final boolean autoUpdate)
    {
        ((InternalElement)this.internalNode).setAttribute("style:auto-update", autoUpdate ? "true" : "false");
    }

    public void setDisplayName(final String displayName)
    {
        ((InternalElement)this.internalNode).setAttribute("style:display-name", displayName);
    }

    public void setNextStyleName(final String nextStyleName)
    {
        ((InternalElement)this.internalNode).setAttribute("style:next-style-name", nextStyleName);
    }

    public void setParentStyleName(final String parentStyleName)
    {
        ((InternalElement)this.internalNode).setAttribute("style:parent-style-name", parentStyleName);
    }

    public void setStyleFamily(final String styleFamily)
    {
        ((InternalElement)this.internalNode).setAttribute("style:family", styleFamily);
    }

    /**
     * Attribute set for a default style, holding only the style:family attribute.
     */
    private static class DefaultStyleAttrSet extends ODFNamedNodeMapImpl
    {
        protected DefaultStyleAttrSet(final ODFElementImpl owner)
        {
            super(owner);
            addItem(new ODFAttrImpl("style:family", owner));
        }
    }
}
