/*
 * Builds the attribute map for a time field from three names: text:time-value, text:time-adjust
 * and text:fixed.
 */
package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

import org.w3c.dom.NamedNodeMap;

public class ODFTimeFieldAttrSet extends ODFNamedNodeMapImpl implements NamedNodeMap{
    
     // A few relevant attributes for time field. 
     static private String[] timeFieldAttrs = {
    	"text:time-value"   /* text:time Element Attributes */, 
    	"text:time-adjust", 
    	"text:fixed"
         };

    public ODFTimeFieldAttrSet(ODFElementImpl _odfElementImpl){
        super(_odfElementImpl);
        // Each name yields one attribute object bound to the given element and is added in array
        // order, so three items are added per instance.
        for(int i=0; i<timeFieldAttrs.length; i++){
            addItem(new ODFAttrImpl(timeFieldAttrs[i], _odfElementImpl));
        }
    }

}
