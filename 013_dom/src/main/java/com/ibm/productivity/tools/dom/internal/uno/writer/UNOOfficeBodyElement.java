/*
 * Places office:body between office:document and office:text. Its single child wraps the
 * document's main text, and its next sibling is whatever the parent reports as its last child;
 * under office:document that is office:styles. Every call builds new wrapper nodes, so a node's
 * identity is not kept from one call to the next.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import org.w3c.dom.Node;

import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

/**
 * The office:body element over the document model. Its only child is office:text over the main
 * text; its next sibling is office:styles.
 */
public class UNOOfficeBodyElement extends InternalElement
{
    public UNOOfficeBodyElement(InternalNode parent, XInterface remote)
    {
        super(parent, remote);
    }

    public String getNodeName()
    {
        return "office:body";
    }

    public Node getFirstChild()
    {
        XTextDocument document = UnoRuntime.queryInterface(XTextDocument.class, reference);
        return new UNOOfficeTextElement(this, document.getText());
    }

    public Node getLastChild()
    {
        return getFirstChild();
    }

    public Node getNextSibling()
    {
        return parentNode.getLastChild();
    }

    public void dispose()
    {
    }
}
