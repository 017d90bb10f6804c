package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

/* (non-Javadoc) based on the draw:frame Element */
public class ODFDrawFrameAttrSet extends ODFNamedNodeMapImpl{
    
    // A few relevant attributes for <draw:frame> element.
     static private String[] frameAttrs = {
    	"draw:name" 			  /* draw:name Attribute */, 
    	"text:anchor-type"        /* text:anchor-type */, 
    	"svg:width"               /* svg:width */, 
    	"svg:height"              /* svg:height */
         };

    /**
     * Adds the four frame attributes in list order (name, anchor type, width, height), each bound
     * to the given element.
     */
    public ODFDrawFrameAttrSet(ODFElementImpl _odfElementImpl){
        super(_odfElementImpl);
        for(int i=0; i<frameAttrs.length; i++){
            addItem(new ODFAttrImpl(frameAttrs[i], _odfElementImpl));
        }
    }

}
