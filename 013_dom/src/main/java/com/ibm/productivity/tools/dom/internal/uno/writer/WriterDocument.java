/*
 * Wraps a remote Writer text document as the root of a DOM tree and turns tag names into new,
 * unattached element wrappers over remote objects. The constructor queries the remote object once
 * for its text document and service factory interfaces. createElement then uses the factory to
 * create the matching service, adapts it to a unodom Node and hands it to the element class for
 * that tag. Every element it returns has a null parent, so the caller must insert it into the
 * tree. The document exposes one child, an office document element over the same reference.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalDocument;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextTable;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WriterDocument extends InternalDocument
{
    private XTextDocument textDocument = null;
    private XMultiServiceFactory factory = null;
    private static final ILogger LOGGER = LoggerAdvisor.getLogger(WriterDocument.class);

    public WriterDocument(InternalNode parent, XInterface remote)
    {
        super(parent, remote);

        textDocument = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, remote);
        // If the remote object offers no service factory, UnoRuntime.queryInterface leaves this
        // null. Every createElement branch that creates a service then fails with a
        // NullPointerException, which the catch for UNO exceptions does not handle.
        factory = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class, remote);
    }

    /**
     * Does nothing; both interface fields are left as they are.
     */
    public void dispose()
    {
    }

    public String getNodeName()
    {
        return "#document";
    }

    /**
     * Builds a new wrapper around the inherited reference on each call. First and last child are
     * therefore the same single element, but two calls never return the same object.
     */
    public Node getFirstChild()
    {
        Node node = new UNOOfficeDocumentElement(this, reference);
        return node;
    }

    /**
     * Same result as getFirstChild, since the document has exactly one child.
     */
    public Node getLastChild()
    {
        Node node = new UNOOfficeDocumentElement(this, reference);
        return node;
    }

    /**
     * Matches tagName against a fixed list without regard to case and returns null for any other
     * name. For most tags it asks the factory for the named service, adapts it to a unodom Node
     * and wraps it. For example, "TEXT:SPAN" gives a TextPortion wrapped in a
     * UNOAttributedTextElement. A null tagName throws a NullPointerException.
     */
    public Element createElement(String tagName) throws DOMException
    {
        InternalElement e = null;

        Object remote = null;
        com.sun.star.xml.unodom.Node unoNode = null;
        try
        {
            if (tagName.equalsIgnoreCase("DOM_Mark"))
            {
                remote = factory.createInstance("com.sun.star.text.Bookmark");
                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNODOMMarkElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("text:span"))
            {
                remote = factory.createInstance("com.sun.star.text.TextPortion");
                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNOAttributedTextElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("table:table"))
            {
                // A text table must be given its size before it is inserted, so it starts at one
                // row by one column with header repetition turned off.
                remote = factory.createInstance("com.sun.star.text.TextTable");
                XTextTable t = (XTextTable) UnoRuntime.queryInterface(XTextTable.class, remote);
                t.initialize(1, 1);
                XPropertySet ps = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, remote);
                ps.setPropertyValue("RepeatHeadline", new Boolean(false));

                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNOTableElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("table:table-row"))
            {
                // The row, header rows and cell branches create no remote object, so these
                // wrappers receive the still-null unoNode.
                e = new UNOTableRowElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("table:table-header-rows"))
            {
                e = new UNOTableHeaderRowsElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("table:table-cell"))
            {
                e = new UNOTableCellElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("text:page-count"))
            {
                remote = factory.createInstance("com.sun.star.text.TextField.PageCount");
                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNOPageCountFieldElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("text:page-number"))
            {
                remote = factory.createInstance("com.sun.star.text.TextField.PageNumber");
                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNOPageNumberFieldElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("text:date"))
            {
                remote = factory.createInstance("com.sun.star.text.TextField.Date");
                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNODateFieldElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("text:time"))
            {
                remote = factory.createInstance("com.sun.star.text.TextField.Time");
                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNOTimeFieldElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("text:initial-creator"))
            {
                remote = factory.createInstance("com.sun.star.text.TextField.DocInfo.CreateAuthor");
                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNOCreatorFieldElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("text:user-field-get"))
            {
                remote = factory.createInstance("com.sun.star.text.TextField.User");
                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNOUserFieldElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("text:user-field-decl"))
            {
                // The declaration maps to a user field master, while text:user-field-get maps to
                // the user text field itself.
                remote = factory.createInstance("com.sun.star.text.FieldMaster.User");
                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNOUserFieldDeclarationElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("text:section"))
            {
                remote = factory.createInstance("com.sun.star.text.TextSection");
                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNOTextSectionElement(null, unoNode);
            }
            else if (tagName.equalsIgnoreCase("draw:frame"))
            {
                remote = factory.createInstance("com.sun.star.text.TextGraphicObject");
                unoNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
                e = new UNODrawFrameElement(null, unoNode);
            }
        }
        catch (com.sun.star.uno.Exception ex)
        {
            // Each branch assigns e only after its last call that can throw. A failed
            // createInstance, initialize or setPropertyValue therefore leaves e null, and the
            // method logs and returns null.
            LOGGER.error(LogMessageFormatter.format("EXCEPTION_ERR", new Object[]
            {
                    "createElement", ex.toString()
            }));
            ex.printStackTrace();
        }

        return e;
    }
}
