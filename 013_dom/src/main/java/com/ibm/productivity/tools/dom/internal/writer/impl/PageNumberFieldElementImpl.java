/*
 * Represents the text:page-number field as a text portion with three properties kept as
 * attributes: number format, page adjustment and page selection. As with the page-count field,
 * child insertion and replacement return null, the style getters return null and the style setters
 * do nothing.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.textfield.PageNumberFieldElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFPageNumberFieldAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * PageNumberFieldElementImpl is the implementation of the 
 * ODF \<text:page-number\> element.
 *  
 *
 */
public class PageNumberFieldElementImpl extends TextPortionElementImpl implements PageNumberFieldElement{

    public PageNumberFieldElementImpl(ODFNodeImpl n, InternalElement internal) {
        super(n, internal);
    }
    
    public String getNodeName() {
        return "text:page-number";
    }


    public NamedNodeMap getAttributes() {
        // The attribute set is created on the first call and cached in the inherited attributes
        // field.
        if (attributes == null) {
            attributes = new ODFPageNumberFieldAttrSet(this);
        }
        return attributes;
    }

    public Node insertBefore(Node arg0, Node arg1) throws DOMException {
        return null;
    }
    public Node replaceChild(Node arg0, Node arg1) throws DOMException {
        return null;
    }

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
        return getAttribute("style:num-format");
    }
    
    public int getPageAdjust() {
        // The attribute text is parsed as a decimal int, so an absent or non-numeric value throws
        // NumberFormatException; for example "-1" gives -1.
        return Integer.parseInt(getAttribute("text:page-adjust"));
    }
    
    public String getSelectPage() {
        return getAttribute("text:select-page");
    }

    public void setNumFormat(String numFormat) {
        setAttribute("style:num-format", numFormat);
    }    
    
    public void setPageAdjust(int pageAdjust) {
        // Stored as text, so 2 becomes "2", which getPageAdjust parses back to 2.
        setAttribute("text:page-adjust", "" + pageAdjust);
    }
    public void setSelectPage(String selectPage) {
        setAttribute("text:select-page", selectPage);
    }
    


}
