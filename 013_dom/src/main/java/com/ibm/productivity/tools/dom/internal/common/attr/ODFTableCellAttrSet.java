package com.ibm.productivity.tools.dom.internal.common.attr;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNamedNodeMapImpl;

/* table:table-cell Element Attributes -- include these attributes only
 * if they can be applied to 'table:table-cell' element. */
public class ODFTableCellAttrSet extends ODFNamedNodeMapImpl{
    
    // A few relevant attributes for <table:table-cell> element.
     static private String[] paraAttrs = {
    	"table:style-name",
    	"table:name", 
    	"table:formula",
    	"office:value",
    	"office:string-value", 
    	"table:protected"
         };

    /**
     * Adds the six cell attributes in list order, each bound to the given element.
     */
    public ODFTableCellAttrSet(ODFElementImpl _odfElementImpl){
        super(_odfElementImpl);
        // Names added to the list should only be ones valid on table:table-cell, as the header
        // comment requires.
        for(int i=0; i<paraAttrs.length; i++){
            addItem(new ODFAttrImpl(paraAttrs[i], _odfElementImpl));
        }
    }

}
