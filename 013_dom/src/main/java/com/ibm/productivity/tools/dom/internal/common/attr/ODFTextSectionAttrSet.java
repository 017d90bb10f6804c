/*
 * Builds the attribute map for a text section from three names: text:name, text:protected and
 * text:display.
 */
package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

import org.w3c.dom.NamedNodeMap;

/**
 * Represents the set of attributes to be applied on text:section element.
 */
public class ODFTextSectionAttrSet extends ODFNamedNodeMapImpl implements NamedNodeMap {
    /**
     * This array is shared by all instances and read only by the constructor below, which adds the
     * items in this order.
     */
    static private String[] sectionAttrs = { "text:name", "text:protected", "text:display" };

    public ODFTextSectionAttrSet(ODFElementImpl odfElementImpl) {
        super(odfElementImpl);
        for (int i = 0; i < sectionAttrs.length; i++) {
            this.addItem(new ODFAttrImpl(sectionAttrs[i], odfElementImpl));
        }
    }
}
