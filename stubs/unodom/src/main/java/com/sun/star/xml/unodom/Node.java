// Stand-in for the office fork's UNO interface com.sun.star.xml.unodom.Node, which no public office
// has. Here it is a plain Java interface; StandardNode implements it over the standard text API.
package com.sun.star.xml.unodom;

import com.sun.star.uno.XInterface;

public interface Node extends XInterface
{
    Node getFirstChild();

    Node getLastChild();

    Node getNextSibling();

    Node getPreviousSibling();

    String getNodeName();

    Document getOwnerDocument();

    Node insertBefore(Node newChild, Node refChild);

    Node removeChild(Node oldChild);
}
