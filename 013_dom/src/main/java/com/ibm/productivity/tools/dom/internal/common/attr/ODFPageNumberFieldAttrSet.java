/*
 * Builds the attribute map for a page-number field from three names: text:page-adjust,
 * style:num-format and text:select-page.
 */
package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

import org.w3c.dom.NamedNodeMap;

public class ODFPageNumberFieldAttrSet extends ODFNamedNodeMapImpl implements NamedNodeMap{
    
	// A few relevant attributes for page number field.
	static private String[] pageNumberFieldAttrs = {
		"text:page-adjust"  /* text:page-number Element Attributes */, 
		"style:num-format", 
		"text:select-page"
		};

    public ODFPageNumberFieldAttrSet(ODFElementImpl _odfElementImpl){
        super(_odfElementImpl);
        // Each name becomes one attribute object bound to the same owning element and is added in
        // array order, so three items are added per instance.
        for(int i=0; i<pageNumberFieldAttrs.length; i++){
            addItem(new ODFAttrImpl(pageNumberFieldAttrs[i], _odfElementImpl));
        }
    }
}
