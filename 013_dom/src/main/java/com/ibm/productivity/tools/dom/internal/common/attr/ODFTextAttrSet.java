/*
 * Builds the attribute map for a text span from a fixed list of 32 character-formatting names,
 * ranging from color and font properties to emphasis, scale and rotation, and turns each into one
 * attribute object tied to the given element.
 */
package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

import org.w3c.dom.NamedNodeMap;

public class ODFTextAttrSet extends ODFNamedNodeMapImpl implements NamedNodeMap{
    
    // A few relevant attributes for odt span element.
     static private String[] textAttrs = {
    	"fo:color"  /* text:span Element Attributes */, 
    	"style:font-name", 
    	"style:font-name-asian",
    	"style:font-name-complex",
    	"fo:font-family", 
    	"style:font-family-asian",
    	"style:font-family-complex",
    	"style:font-style-name",
    	"style:font-pitch",
    	"style:font-pitch-asian",
    	"style:font-pitch-complex",
    	"style:font-charset",
    	"style:font-charset-asian",
    	"style:font-charset-complex",
    	"fo:font-size",
    	"style:font-size-asian",
    	"style:font-size-complex",
    	"fo:font-style", 
    	"fo:font-style-asian",
    	"fo:font-style-complex",
    	"style:font-relief",
    	"style:text-underline-width",
    	"style:text-underline-color",
    	"fo:font-weight",
    	"style:font-weight-asian",
    	"style:font-weight-complex",
    	"style:letter-kerning",
    	"style:text-blinking",
    	"fo:background-color",
    	"style:text-emphasize",
    	"style:text-scale",
    	"style:text-rotation-angle",
         };

    public ODFTextAttrSet(ODFElementImpl _odfElementImpl){
        super(_odfElementImpl);
        // Names are used verbatim, prefix included, and added in array order; the trailing comma
        // after the last entry adds no element, so the loop runs exactly 32 times.
        for(int i=0; i<textAttrs.length; i++){
            addItem(new ODFAttrImpl(textAttrs[i], _odfElementImpl));
        }
    }
}
