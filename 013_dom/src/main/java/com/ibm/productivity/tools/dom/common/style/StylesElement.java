package com.ibm.productivity.tools.dom.common.style;

import com.ibm.productivity.tools.dom.common.ODFElement;

/**
 * A <style:style> element represents a style. A document can have three styles,
 * automatic styles, master page styles, and global styles. When applied,
 * automatic styles cannot be edited, even if a documented consumer renders its
 * contents.
 * <style:styles> contains a set of <style:style> elements. The styles inside the
 * <style:styles> element are applied to a document by another element. 
 * 
 */

public interface StylesElement
	extends ODFElement{
	
}
