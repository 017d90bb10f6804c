/*
 * Base of the wrapper tree: each instance stands for one UNO object and keeps a plain parent link
 * set by its creator. The constructor runs setRemoteNode, which splits the incoming object into
 * reference, the underlying UNO object used for identity, and remoteNode, the unodom Node view
 * that subclasses navigate. Navigation hooks such as getFirstChild and getNextSibling return null
 * here. Derived members such as getChildNodes, hasChildNodes, appendChild and getTextContent are
 * written only in terms of those hooks, so a subclass changes their behaviour by overriding the
 * hooks.
 */
package com.ibm.productivity.tools.dom.internal.uno;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;
import com.sun.star.xml.unodom.StandardNode;

/**
 * A DOM node over one UNO object of the document. reference is the UNO object itself and
 * remoteNode the same object seen as a unodom node, which the subclasses navigate and edit. The
 * wrappers are built anew on every navigation; members a subclass does not override answer as an
 * empty, unmodifiable node.
 */
public abstract class InternalNode implements Node
{
    /**
     * Set only by the constructor and setParentNode; getParentNode and getOwnerDocument read it
     * without asking the UNO side.
     */
    protected InternalNode parentNode;
    protected com.sun.star.xml.unodom.Node remoteNode;
    protected XInterface reference;

    public InternalNode(InternalNode parent, XInterface remote)
    {
        this.parentNode = parent;
        setRemoteNode(remote);
    }

    public abstract void dispose();

    public XInterface getRemoteNode()
    {
        // Falls back to reference when remoteNode is null.
        return remoteNode != null ? remoteNode : reference;
    }

    public void setRemoteNode(XInterface remote)
    {
        // A StandardNode is unwrapped to the object it carries, so reference holds the inner UNO
        // object while remoteNode keeps the node view; isSameNode compares reference.
        this.reference = remote instanceof StandardNode ? (XInterface) ((StandardNode) remote).getObject() : remote;
        this.remoteNode = (com.sun.star.xml.unodom.Node) StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class, remote);
    }

    public void setParentNode(InternalNode parent)
    {
        this.parentNode = parent;
    }

    public Node getParentNode()
    {
        return parentNode;
    }

    public Document getOwnerDocument()
    {
        InternalNode node = this;
        // Climbs the parent links until it reaches an InternalDocument; a node with no document
        // above it gets null.
        while (node != null && !(node instanceof InternalDocument))
            node = node.parentNode;
        return (Document) node;
    }

    public String getNodeName()
    {
        return null;
    }

    public String getNodeValue() throws DOMException
    {
        return null;
    }

    public void setNodeValue(String nodeValue) throws DOMException
    {
    }

    public short getNodeType()
    {
        return ELEMENT_NODE;
    }

    public NodeList getChildNodes()
    {
        // Takes a snapshot by walking getFirstChild and getNextSibling once; later changes to the
        // tree do not show in the returned list.
        final java.util.List<Node> children = new java.util.ArrayList<Node>();
        for (Node child = getFirstChild(); child != null; child = child.getNextSibling())
            children.add(child);
        return new NodeList()
        {
            public Node item(int index)
            {
                // Indexes out of range, negative ones included, give null rather than an
                // exception.
                return index >= 0 && index < children.size() ? children.get(index) : null;
            }

            public int getLength()
            {
                return children.size();
            }
        };
    }

    public Node getFirstChild()
    {
        return null;
    }

    public Node getLastChild()
    {
        return null;
    }

    public Node getPreviousSibling()
    {
        return null;
    }

    public Node getNextSibling()
    {
        return null;
    }

    public NamedNodeMap getAttributes()
    {
        return null;
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException
    {
        return null;
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException
    {
        return null;
    }

    public Node removeChild(Node oldChild) throws DOMException
    {
        return null;
    }

    public Node appendChild(Node newChild) throws DOMException
    {
        // A null reference child means append, so subclasses need to implement only insertBefore.
        return insertBefore(newChild, null);
    }

    public boolean hasChildNodes()
    {
        return getFirstChild() != null;
    }

    public Node cloneNode(boolean deep)
    {
        return null;
    }

    public void normalize()
    {
    }

    public boolean isSupported(String feature, String version)
    {
        return false;
    }

    public String getNamespaceURI()
    {
        return null;
    }

    public String getPrefix()
    {
        String name = getNodeName();
        // Splits at the first colon only when the colon is not the first character: "text:p" gives
        // prefix "text" and local name "p", while ":p" gives no prefix and local name ":p".
        return name != null && name.indexOf(':') > 0 ? name.substring(0, name.indexOf(':')) : null;
    }

    public void setPrefix(String prefix) throws DOMException
    {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "");
    }

    public String getLocalName()
    {
        String name = getNodeName();
        return name != null && name.indexOf(':') > 0 ? name.substring(name.indexOf(':') + 1) : name;
    }

    public boolean hasAttributes()
    {
        return false;
    }

    public String getBaseURI()
    {
        return null;
    }

    public short compareDocumentPosition(Node other) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public String getTextContent() throws DOMException
    {
        // Returns the node's own value, not the joined text of its descendants, so an element
        // whose getNodeValue is null reports null.
        return getNodeValue();
    }

    public void setTextContent(String textContent) throws DOMException
    {
        setNodeValue(textContent);
    }

    /** Two wrappers are the same node when they stand for the same UNO object. */
    public boolean isSameNode(Node other)
    {
        // Identity needs the same UNO object according to UnoRuntime.areSame and also equal node
        // names, so two wrappers over one object with different names are different nodes. A
        // wrapper with no reference matches only itself.
        return other == this || (other instanceof InternalNode && reference != null
            && UnoRuntime.areSame(reference, ((InternalNode) other).reference)
            && getNodeName().equals(other.getNodeName()));
    }

    public String lookupPrefix(String namespaceURI)
    {
        return null;
    }

    public boolean isDefaultNamespace(String namespaceURI)
    {
        return false;
    }

    public String lookupNamespaceURI(String prefix)
    {
        return null;
    }

    public boolean isEqualNode(Node arg)
    {
        // Equality is identity here: two separate nodes with equal content are not equal.
        return isSameNode(arg);
    }

    public Object getFeature(String feature, String version)
    {
        return null;
    }

    public Object setUserData(String key, Object data, UserDataHandler handler)
    {
        return null;
    }

    public Object getUserData(String key)
    {
        return null;
    }
}
