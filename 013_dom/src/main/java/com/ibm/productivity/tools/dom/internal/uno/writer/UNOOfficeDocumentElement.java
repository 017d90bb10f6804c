/*
 * Roots the element tree of a text document. Both children are built afresh from the same remote
 * model on every call: office:body over the model itself, and office:styles over the model's
 * style-families view. Nothing is cached, so dispose has nothing to free.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import org.w3c.dom.Node;

import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.style.XStyleFamiliesSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

/**
 * The office:document element over the document model. Its children are office:body and then
 * office:styles.
 */
public class UNOOfficeDocumentElement extends InternalElement
{
    public UNOOfficeDocumentElement(InternalNode parent, XInterface remote)
    {
        super(parent, remote);
    }

    public String getNodeName()
    {
        return "office:document";
    }

    public Node getFirstChild()
    {
        return new UNOOfficeBodyElement(this, reference);
    }

    public Node getLastChild()
    {
        return new UNOStylesElement(this, UnoRuntime.queryInterface(XStyleFamiliesSupplier.class, reference));
    }

    public void dispose()
    {
    }
}
