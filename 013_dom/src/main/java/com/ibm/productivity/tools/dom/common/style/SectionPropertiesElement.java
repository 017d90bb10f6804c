package com.ibm.productivity.tools.dom.common.style;

import com.ibm.productivity.tools.dom.common.ODFElement;

/**
 * The <style: section-properties> element specifies the formatting properties
 * for a section style.
 */
public interface SectionPropertiesElement
	extends ODFElement {
	
	/**
	 * Gets the String representation of the value of background-color property
	 * in this <style:section-properties> element
	 * 
	 * @return the string representation of background color of the section
	 */
	public String getBackgroundColor();
	
	/**
	 * Sets the background color property of this <style:section-properties> by
	 * from its String representation. If backgroundcolor is not formated value
	 * then null is set.
	 * 
	 * @param backgroundcolor	the string representation of the background color property
	 */
	public void getBackgroundColor(String backgroundcolor);
}
