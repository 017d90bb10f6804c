/*
 * Builds the attribute map for a user field declaration, holding attribute objects for text:name
 * and office:string-value.
 */
package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

import org.w3c.dom.NamedNodeMap;

/**
 * Represents the set of attributes for a user field declaration.
 */
public class ODFUserFieldDeclarationAttrSet extends ODFNamedNodeMapImpl implements NamedNodeMap {
    /**
     * Only the constructor reads this array; its loop turns each entry into one attribute object
     * bound to the given element, keeping this order.
     */
    static private String[] userFieldMasterAttrs = { "text:name", "office:string-value" };

    public ODFUserFieldDeclarationAttrSet(ODFElementImpl _odfElementImpl) {
        super(_odfElementImpl);
        for (int i = 0; i < userFieldMasterAttrs.length; i++) {
            addItem(new ODFAttrImpl(userFieldMasterAttrs[i], _odfElementImpl));
        }
    }
}
