/*
 * Builds the attribute map for a user field, holding attribute objects for text:name and
 * text:display.
 */
package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

import org.w3c.dom.NamedNodeMap;

/**
 * Represents the set of attributes for a user field.
 */
public class ODFUserFieldAttrSet extends ODFNamedNodeMapImpl implements NamedNodeMap {
    static private String[] userFieldAttrs = { "text:name", "text:display" };

    public ODFUserFieldAttrSet(ODFElementImpl _odfElementImpl) {
        super(_odfElementImpl);
        // Items are added in array order after the superclass constructor, so text:name is added
        // before text:display.
        for (int i = 0; i < userFieldAttrs.length; i++) {
            addItem(new ODFAttrImpl(userFieldAttrs[i], _odfElementImpl));
        }
    }
}
