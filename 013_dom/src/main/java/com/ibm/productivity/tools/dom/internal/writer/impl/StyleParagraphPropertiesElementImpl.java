/*
 * Exposes a paragraph-properties style element as a DOM node whose property reads and writes go
 * straight to the wrapped internal element. Each getter returns one named fo: or style: attribute
 * of the internal node and each matching setter writes it back, so no property state is kept here
 * beyond the lazily built attribute map. Boolean properties are stored as the strings "true" and
 * "false". The node cannot be moved and has no children: attach and detach report false, and
 * getChildNodes gives null.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.style.ParagraphPropertiesElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOParagraphPropertiesElement;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class StyleParagraphPropertiesElementImpl extends ODFElementImpl implements
        ParagraphPropertiesElement {

    public StyleParagraphPropertiesElementImpl(ODFNodeImpl parent,
            InternalElement internalElement) {
        super(parent, internalElement);
    }

    /**
     * Always returns false without changing anything, so callers cannot place this node under
     * another parent.
     */
    public boolean attach(ODFNodeImpl odfParent, ODFNodeImpl odfRefChild) {
        return false;
    }

    public boolean detach() {
        return false;
    }

    /**
     * Built on the first call and reused afterwards; its attribute names come from the keys of the
     * handler table of UNOParagraphPropertiesElement.
     */
    public NamedNodeMap getAttributes() {
        if (attributes == null) {
            attributes = new GeneralAttrSet(this, UNOParagraphPropertiesElement.getAttrHandlers()
                    .keySet());
        }
        return attributes;
    }

    /**
     * Returns null rather than an empty list, so callers must check the result before iterating.
     */
    public NodeList getChildNodes() {
        return null;
    }

    /**
     * A fixed name that does not consult the internal node, unlike getNodeType below, which
     * delegates to it.
     */
    public String getNodeName() {
        return "style:paragraph-properties";
    }

    public short getNodeType() {
        return internalNode.getNodeType();
    }

    /**
     * True only when the stored string equals "true" exactly; values such as "TRUE" or "1" read as
     * false.
     */
    public boolean getAutoTextIndent() {
        return ((InternalElement) internalNode).getAttribute("style:auto-text-indent").equals(
                "true");
    }

    public String getBackgroundColor() {
        return ((InternalElement) internalNode).getAttribute("fo:background-color");
    }

    public boolean getJustifySingleWord() {
        return ((InternalElement) internalNode).getAttribute("style:justify-single-word").equals(
                "true");
    }

    public String getLineHeight() {
        return ((InternalElement) internalNode).getAttribute("fo:line-height");
    }

    public String getLineHeightAtLeast() {
        return ((InternalElement) internalNode).getAttribute("style:line-height-at-least");
    }

    public String getLineSpacing() {
        return ((InternalElement) internalNode).getAttribute("style:line-spacing");
    }

    public String getMarginBottom() {
        return ((InternalElement) internalNode).getAttribute("fo:margin-bottom");
    }

    public String getMarginLeft() {
        return ((InternalElement) internalNode).getAttribute("fo:margin-left");
    }

    public String getMarginRight() {
        return ((InternalElement) internalNode).getAttribute("fo:margin-right");
    }

    public String getMarginTop() {

        return ((InternalElement) internalNode).getAttribute("fo:margin-top");
    }

    public String getTextAlign() {

        return ((InternalElement) internalNode).getAttribute("fo:text-align");
    }

    public String getTextAlignLast() {

        return ((InternalElement) internalNode).getAttribute("fo:text-align-last");
    }

    public String getTextIndent() {

        return ((InternalElement) internalNode).getAttribute("fo:text-indent");
    }

    /**
     * Writes the flag as "true" or "false", the exact form that getAutoTextIndent compares
     * against.
     */
    public void setAutoTextIndent(boolean autoTextIndent) {
        ((InternalElement) internalNode).setAttribute("style:auto-text-indent",
                autoTextIndent ? "true" : "false");

    }

    /**
     * Passes the value through unchanged; no unit or format check is made here, so "0.5cm" is
     * stored exactly as given.
     */
    public void setBackgroundColor(String backgroundColor) {
        ((InternalElement) internalNode).setAttribute("fo:background-color", backgroundColor);

    }

    /**
     * Same encoding as setAutoTextIndent, which keeps getJustifySingleWord consistent with what
     * was written.
     */
    public void setJustifySingleWord(boolean justifySingleWord) {
        ((InternalElement) internalNode).setAttribute("style:justify-single-word",
                justifySingleWord ? "true" : "false");

    }

    public void setLineHeight(String lineHeight) {
        ((InternalElement) internalNode).setAttribute("fo:line-height", lineHeight);

    }

    public void setMarginBottom(String marginBottom) {
        ((InternalElement) internalNode).setAttribute("fo:margin-bottom", marginBottom);

    }

    public void setMarginLeft(String marginLeft) {
        ((InternalElement) internalNode).setAttribute("fo:margin-left", marginLeft);

    }

    public void setMarginRight(String marginRight) {
        ((InternalElement) internalNode).setAttribute("fo:margin-right", marginRight);

    }

    public void setMarginTop(String marginTop) {
        ((InternalElement) internalNode).setAttribute("fo:margin-top", marginTop);

    }

    public void setTextAlign(String textAlign) {

        ((InternalElement) internalNode).setAttribute("fo:text-align", textAlign);

    }

    public void setTextAlignLast(String textAlignLast) {

        ((InternalElement) internalNode).setAttribute("fo:text-align-last", textAlignLast);

    }

    public void setTextIndent(String textIndent) {

        ((InternalElement) internalNode).setAttribute("fo:text-indent", textIndent);

    }

    /**
     * Pairs with getLineHeightAtLeast; both use the style: prefix, while plain line height uses
     * fo:line-height.
     */
    public void setLineHeightAtLeast(String lineHeightAtLeast) {

        ((InternalElement) internalNode).setAttribute("style:line-height-at-least",
                lineHeightAtLeast);

    }

    public void setLineSpacing(String lineSpacing) {

        ((InternalElement) internalNode).setAttribute("style:line-spacing", lineSpacing);

    }
}
