/*
 * Builds the attribute map for a heading by extending the paragraph set with text:outline-level.
 */
package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;

public class ODFHeadingAttrSet extends ODFParagraphAttrSet{
    
    // A few relevant attributes for odt h element.
     static private String[] headingAttrs = {
    	"text:outline-level"  /* text:h Element Attributes */
         };

    public ODFHeadingAttrSet(ODFElementImpl _odfElementImpl){
        // The paragraph constructor adds text:style-name first, so a heading map gets two items,
        // with that one added before text:outline-level.
        super(_odfElementImpl);
        for(int i=0; i<headingAttrs.length; i++){
            addItem(new ODFAttrImpl(headingAttrs[i], _odfElementImpl));
        }
    }

}
