/*
 * Builds the attribute map for a date field from three names: text:date-value, text:date-adjust
 * and text:fixed.
 */
package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

import org.w3c.dom.NamedNodeMap;

public class ODFDateFieldAttrSet extends ODFNamedNodeMapImpl implements NamedNodeMap{
    
    // A few relevant attributes for date field. 
    static private String[] dateFieldAttrs = {
    	"text:date-value" /* text:date Element Attributes */, 
    	"text:date-adjust", 
    	"text:fixed"
    	};

    public ODFDateFieldAttrSet(ODFElementImpl _odfElementImpl){
        super(_odfElementImpl);
        // Each listed name becomes one attribute object bound to the given element and is added in
        // array order, so three items are added per instance.
        for(int i=0; i<dateFieldAttrs.length; i++){
            addItem(new ODFAttrImpl(dateFieldAttrs[i], _odfElementImpl));
        }
    }

}
