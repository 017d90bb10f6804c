/*
 * Builds the attribute map for a creator field, holding one attribute object for text:fixed that
 * is tied to the given element.
 */
package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

import org.w3c.dom.NamedNodeMap;

public class ODFCreatorFieldAttrSet extends ODFNamedNodeMapImpl implements NamedNodeMap{
    
	// A few relevant attributes for creator field.
	static private String[] creatorFieldAttrs = {
	    "text:fixed"  /* text:creator-field Attributes */
		};
    
    public ODFCreatorFieldAttrSet(ODFElementImpl _odfElementImpl){
        super(_odfElementImpl);
        // Each listed name is added in array order and bound to the same owning element, so adding
        // a name to the static array puts it in every new map.
        for(int i=0; i<creatorFieldAttrs.length; i++){
        	addItem(new ODFAttrImpl(creatorFieldAttrs[i], _odfElementImpl));
        }
    }
}
