/*
 * Wraps the office:styles element as a DOM node and returns its individual styles as newly created
 * DOM nodes. Both getStyle overloads ask the internal styles element for the style, either by name
 * or by position within a family, and wrap the result through the DOM factory with this node as
 * parent.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOStylesElement;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class StylesElementImpl extends ODFElementImpl {

    public StylesElementImpl(ODFNodeImpl parent, InternalElement internalElement) {
        super(parent, internalElement);
    }

    public boolean attach(ODFNodeImpl odfParent, ODFNodeImpl odfRefChild) {
        return false;
    }

    public boolean detach() {
        return false;
    }

    /**
     * Exposes no attributes, returning null rather than an empty map.
     */
    public NamedNodeMap getAttributes() {
        return null;
    }

    public String getNodeName() {
        return "office:styles";
    }

    /**
     * @param familyName
     *            String, family
     * @param styleName
     *            String, style
     * @return Node
     */
    public Node getStyle(String familyName, String styleName) throws Exception {
        // A detached node returns null without consulting the internal element.
        if (isAttached()) {
            return getODFDOMFactory().createNode(this,
                    ((UNOStylesElement) internalNode).getStyle(familyName, styleName));
        } else {
            return null;
        }
    }

    /**
     * Same flow as the lookup by name, but selects the style by its index within the family and
     * declares no checked exception.
     */
    public Node getStyle(String familyName, int index) {
        if (isAttached()) {
            return getODFDOMFactory().createNode(this,
                    ((UNOStylesElement) internalNode).getStyle(familyName, index));
        } else {
            return null;
        }
    }
}
