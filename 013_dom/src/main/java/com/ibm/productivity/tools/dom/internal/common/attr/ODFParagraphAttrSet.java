/*
 * Builds the attribute map for a paragraph, holding one attribute object for text:style-name; the
 * heading set builds on this class.
 */
package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

import org.w3c.dom.NamedNodeMap;

public class ODFParagraphAttrSet extends ODFNamedNodeMapImpl implements NamedNodeMap{
    
    // A few relevant attributes for odt p element.
     static private String[] paraAttrs = {
    	"text:style-name"  /* text:p Element Attributes */
         };

    public ODFParagraphAttrSet(ODFElementImpl _odfElementImpl){
        super(_odfElementImpl);
        // Items are added after the superclass constructor has run, in array order, and each is
        // bound to the element passed in.
        for(int i=0; i<paraAttrs.length; i++){
            addItem(new ODFAttrImpl(paraAttrs[i], _odfElementImpl));
        }
    }
}
