/*
 * Represents the text:page-count field as a text portion whose only editable property is its
 * number format. The format is stored as the style:num-format attribute in a lazily created
 * attribute set. Child insertion and replacement return null without changing anything. The style
 * getters return null and the style setters do nothing.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.textfield.PageCountFieldElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFPageCountFieldAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * PageCountFieldElementImpl is the implementation of the 
 * ODF \<text:page-count\> element.
 *  
 *
 */
public class PageCountFieldElementImpl extends TextPortionElementImpl implements PageCountFieldElement{

    public PageCountFieldElementImpl(ODFNodeImpl n, InternalElement internal) {
        super(n, internal);
    }
    
    public String getNodeName() {
        return "text:page-count";
    }


    public NamedNodeMap getAttributes() {
        // The attribute set is built on the first call and cached in the inherited attributes
        // field, so later calls return the same instance.
        if (attributes == null) {
            attributes = new ODFPageCountFieldAttrSet(this);
        }
        return attributes;
    }

    public Node insertBefore(Node arg0, Node arg1) throws DOMException {
        return null;
    }
    public Node replaceChild(Node arg0, Node arg1) throws DOMException {
        return null;
    }

    /**
     * Always true, so this field may be attached to a parent.
     */
    protected boolean canBeAttached() {
        return true;
    }

    public StyleElement getAutomaticStyle() {
        return null;
    }

    public String getStyleName() {
        return null;
    }

    public void setAutomaticStyle(StyleElement automaticStyle) {
    }

    public void setStyleName(String styleName) {
    }

    public String getNumFormat() {
        // Reads through getAttribute, which draws on the same attribute set that setNumFormat
        // writes to.
        return getAttribute("style:num-format");
    }

    public void setNumFormat(String numFormat) {
        setAttribute("style:num-format", numFormat);
    }
    
    
}
