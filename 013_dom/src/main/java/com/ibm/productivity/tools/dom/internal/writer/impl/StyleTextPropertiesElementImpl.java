/*
 * Exposes a text-properties style element as a DOM node and maps each font and text-decoration
 * property onto one attribute of the wrapped internal element. Simple getters read a single fo: or
 * style: attribute and setters write it back unchanged, with boolean values encoded as "true" or
 * "false". The line-through and underline properties differ: their getters join several attributes
 * into one comma-separated string, while their setters hand the separate parts to the internal
 * element, which must be a UNOTextPropertiesElement. The node cannot be moved and has no children.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.style.TextPropertiesElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTextPropertiesElement;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class StyleTextPropertiesElementImpl extends ODFElementImpl implements
        TextPropertiesElement {

    /**
     * The internal element passed here is the one every accessor below casts and reads.
     */
    public StyleTextPropertiesElementImpl(ODFNodeImpl parent, InternalElement internalElement) {
        super(parent, internalElement);
    }

    /**
     * Always returns false and leaves the tree unchanged, so this node cannot be reparented.
     */
    public boolean attach(ODFNodeImpl odfParent, ODFNodeImpl odfRefChild) {
        return false;
    }

    public boolean detach() {
        return false;
    }

    /**
     * Created on the first call and cached; its attribute names come from the keys of the handler
     * table of UNOTextPropertiesElement.
     */
    public NamedNodeMap getAttributes() {
        if (attributes == null) {
            attributes = new GeneralAttrSet(this, UNOTextPropertiesElement.getAttrHandlers()
                    .keySet());
        }
        return attributes;
    }

    /**
     * Returns null rather than an empty list; callers must check the result before iterating.
     */
    public NodeList getChildNodes() {
        return null;
    }

    /**
     * Delegates to the internal node instead of returning a fixed literal, so the name reported is
     * whatever the internal element reports.
     */
    public String getNodeName() {
        return this.internalNode.getNodeName();
    }

    public String getBackgroundColor() {
        return ((InternalElement) internalNode).getAttribute("fo:background-color");
    }

    public String getFontColor() {
        return ((InternalElement) internalNode).getAttribute("fo:color");
    }

    public String getFontName() {
        return ((InternalElement) internalNode).getAttribute("style:font-name");
    }

    public String getFontRelief() {
        return ((InternalElement) internalNode).getAttribute("style:font-relief");
    }

    public String getFontSize() {
        return ((InternalElement) internalNode).getAttribute("fo:font-size");
    }

    public String getFontStyle() {
        return ((InternalElement) internalNode).getAttribute("fo:font-style");
    }

    public String getFontWeight() {
        return ((InternalElement) internalNode).getAttribute("fo:font-weight");
    }

    public String getLetterSpacing() {
        return ((InternalElement) internalNode).getAttribute("fo:letter-spacing");
    }

    public String getTextEmphasize() {
        return ((InternalElement) internalNode).getAttribute("style:text-emphasize");
    }

    /**
     * Reads only the mode attribute; the type, style, width and text parts are combined separately
     * by getTextLineThrough.
     */
    public String getTextLineThroughMode() {
        return ((InternalElement) internalNode).getAttribute("style:text-line-through-mode");
    }

    /**
     * True only when the attribute equals "true" exactly; any other stored string reads as false.
     */
    public boolean getTextOutline() {
        return ((InternalElement) internalNode).getAttribute("style:text-outline").equals("true");
    }

    public String getTextPosition() {
        return ((InternalElement) internalNode).getAttribute("style:text-position");
    }

    public String getTextRotationAngle() {
        return ((InternalElement) internalNode).getAttribute("style:text-rotation-angle");
    }

    public String getTextScale() {
        return ((InternalElement) internalNode).getAttribute("style:text-scale");
    }

    public String getTextShadow() {
        return ((InternalElement) internalNode).getAttribute("fo:text-shadow");
    }

    public String getTextUnderlineColor() {
        return ((InternalElement) internalNode).getAttribute("style:text-underline-color");
    }

    public String getTextUnderlineMode() {
        return ((InternalElement) internalNode).getAttribute("style:text-underline-mode");
    }

    /**
     * Stores the value as given; no color format check is made, so "#ff0000" and any other string
     * are written unchanged.
     */
    public void setBackgroundColor(String backgroundColor) {
        ((InternalElement) internalNode).setAttribute("fo:background-color", backgroundColor);

    }

    public void setFontColor(String fontColor) {
        ((InternalElement) internalNode).setAttribute("fo:color", fontColor);
    }

    public void setFontName(String fontName) {
        ((InternalElement) internalNode).setAttribute("style:font-name", fontName);
    }

    public void setFontRelief(String style) {
        ((InternalElement) internalNode).setAttribute("style:font-relief", style);
    }

    public void setFontSize(String size) {
        ((InternalElement) internalNode).setAttribute("fo:font-size", size);
    }

    public void setFontStyle(String style) {
        ((InternalElement) internalNode).setAttribute("fo:font-style", style);
    }

    public void setFontWeight(String fontWeight) {
        ((InternalElement) internalNode).setAttribute("fo:font-weight", fontWeight);
    }

    public void setLetterSpacing(String letterSpacing) {
        ((InternalElement) internalNode).setAttribute("fo:letter-spacing", letterSpacing);
    }

    public void setTextEmphasize(String textEmphasize) {
        ((InternalElement) internalNode).setAttribute("style:text-emphasize", textEmphasize);
    }

    public void setTextLineThroughMode(String textLineThroughMode) {
        ((InternalElement) internalNode).setAttribute("style:text-line-through-mode",
                textLineThroughMode);
    }

    /**
     * Encodes the flag as "true" or "false", matching the comparison that getTextOutline performs.
     */
    public void setTextOutline(boolean textOutline) {
        ((InternalElement) internalNode).setAttribute("style:text-outline", textOutline ? "true"
                : "false");
    }

    public void setTextPosition(String textPosition) {
        ((InternalElement) internalNode).setAttribute("style:text-position", textPosition);
    }

    public void setTextRotationAngle(String textRotationAngle) {
        ((InternalElement) internalNode).setAttribute("style:text-rotation-angle",
                textRotationAngle);
    }

    public void setTextScale(String textScale) {
        ((InternalElement) internalNode).setAttribute("style:text-scale", textScale);
    }

    public void setTextShadow(String textShadow) {
        ((InternalElement) internalNode).setAttribute("fo:text-shadow", textShadow);
    }

    public void setTextUnderlineColor(String textUnderlineColor) {
        ((InternalElement) internalNode).setAttribute("style:text-underline-color",
                textUnderlineColor);
    }

    public void setTextUnderlineMode(String textUnderlineMode) {
        ((InternalElement) internalNode).setAttribute("style:text-underline-mode",
                textUnderlineMode);
    }

    /**
     * Joins four attributes in the order type, style, width, text, separated by commas; for
     * example, type "single", style "solid", width "bold" and text "X" yield
     * "single,solid,bold,X".
     */
    public String getTextLineThrough() {
        InternalElement internalElement = (InternalElement) internalNode;
        return internalElement.getAttribute("style:text-line-through-type") + ","
                + internalElement.getAttribute("style:text-line-through-style") + ","
                + internalElement.getAttribute("style:text-line-through-width") + ","
                + internalElement.getAttribute("style:text-line-through-text");
    }

    /**
     * Joins three attributes in the order type, style, width; for example, "double", "dotted" and
     * "auto" give "double,dotted,auto", and there is no text part as there is for line-through.
     */
    public String getTextUnderline() {
        InternalElement internalElement = (InternalElement) internalNode;
        return internalElement.getAttribute("style:text-underline-type") + ","
                + internalElement.getAttribute("style:text-underline-style") + ","
                + internalElement.getAttribute("style:text-underline-width");
    }

    /**
     * Takes the four parts separately rather than the joined string that getTextLineThrough
     * returns, so a caller must split that string before writing it back; the cast requires the
     * internal node to be a UNOTextPropertiesElement.
     */
    public void setTextLineThrough(String type, String style, String width, String text) {
        ((UNOTextPropertiesElement) internalNode).setTextLineThrough(type, style, width, text);

    }

    /**
     * Same cast requirement as setTextLineThrough; the three parts correspond to the three fields
     * of getTextUnderline.
     */
    public void setTextUnderline(String type, String style, String width) {
        ((UNOTextPropertiesElement) internalNode).setTextUnderline(type, style, width);
    }

}
