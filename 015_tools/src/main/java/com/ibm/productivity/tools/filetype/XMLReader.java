/*
 * Parses XML text into a DOM with the JAXP default parser and wraps its root element. Each wrapper
 * answers reads on one element, and child lookups return new wrappers over the matching child
 * elements, so a configuration is walked from the root down. Every kind of parse failure becomes
 * an XMLReaderException whose message is chosen by the cause.
 */
package com.ibm.productivity.tools.filetype;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Read access to one element of a parsed configuration file: attributes by name, the element's
 * text and its child elements by tag name.
 */
public final class XMLReader implements IXMLReader {

    static {
        // Fills the message fields of XMLReaderException from the seditorfiletype bundle before
        // any exception below uses them.
        NLS.initializeMessages("com.ibm.productivity.tools.filetype.seditorfiletype", XMLReaderException.class); //$NON-NLS-1$
    }

    /**
     * This is never null: the root path rejects a missing root, and children are built only from
     * Element nodes.
     */
    private Element element;

    private XMLReader(Element element) {
        this.element = element;
    }

    /**
     * Parses the whole reader and returns its root element.
     */
    public static IXMLReader createReadRoot(Reader reader) throws XMLReaderException {
        try {
            DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = parser.parse(new InputSource(reader));
            Element root = document.getDocumentElement();
            // Guards against a document that has no root element.
            if (root == null) {
                throw new XMLReaderException(XMLReaderException.XMLMemento_noElement);
            }
            return new XMLReader(root);
        } catch (ParserConfigurationException e) {
            throw new XMLReaderException(XMLReaderException.XMLMemento_parserConfigError, e);
        } catch (IOException e) {
            throw new XMLReaderException(XMLReaderException.XMLMemento_ioError, e);
        } catch (SAXException e) {
            throw new XMLReaderException(XMLReaderException.XMLMemento_formatError, e);
        }
    }

    /**
     * Returns null for a missing attribute, unlike getAttribute, which gives an empty string.
     */
    public String getString(String id) {
        Attr attr = element.getAttributeNode(id);
        return attr == null ? null : attr.getValue();
    }

    public Float getFloat(String id) {
        String value = getString(id);
        // Only absence gives null; a present value that is not numeric throws
        // NumberFormatException, so 1.5 yields 1.5 and abc throws.
        return value == null ? null : Float.valueOf(value);
    }

    public Integer getInteger(String id) {
        String value = getString(id);
        return value == null ? null : Integer.valueOf(value);
    }

    public String getTextData() {
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only the first Text child counts, so text split by a comment or child element
            // returns just its first piece. CDATA sections also match, since they are Text nodes.
            if (nodes.item(i) instanceof Text) {
                return ((Text) nodes.item(i)).getData();
            }
        }
        return null;
    }

    public String getID() {
        return getString(TAG_ID);
    }

    public IXMLReader getChild(String childNodeName) {
        IXMLReader[] children = getChildren(childNodeName);
        // Returns the first matching child in document order, or null when there is none.
        return children.length == 0 ? null : children[0];
    }

    public IXMLReader[] getChildren(String childNodeName) {
        List children = new ArrayList();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Matches on the full node name, prefix included, and skips text, comments and every
            // other node that is not an element.
            if (node instanceof Element && node.getNodeName().equals(childNodeName)) {
                children.add(new XMLReader((Element) node));
            }
        }
        return (IXMLReader[]) children.toArray(new IXMLReader[children.size()]);
    }
}
