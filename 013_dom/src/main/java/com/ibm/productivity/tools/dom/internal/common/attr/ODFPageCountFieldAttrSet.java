/*
 * Builds the attribute map for a page-count field, holding one attribute object for
 * style:num-format that is tied to the given element.
 */
package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

import org.w3c.dom.NamedNodeMap;

public class ODFPageCountFieldAttrSet extends ODFNamedNodeMapImpl implements NamedNodeMap{
    
	// A few relevant attributes for page count field.
	static private String[] pageCountFieldAttrs = {
	    "style:num-format"  /* text:page-count Element Attributes */
		};
    
    public ODFPageCountFieldAttrSet(ODFElementImpl _odfElementImpl){
        super(_odfElementImpl);
        // Items are added in array order, so adding a name to the static array is enough to
        // include it in every new map.
        for(int i=0; i<pageCountFieldAttrs.length; i++){
        	addItem(new ODFAttrImpl(pageCountFieldAttrs[i], _odfElementImpl));
        }
    }

}
