package com.ibm.productivity.tools.dom.common.style;

import com.ibm.productivity.tools.dom.common.ODFElement;

/**
 * <style:style> represents a style in style:styles, style:automatic-styles or
 * style:master-styles element
 * 
 */
public interface StyleElement
	extends ODFElement {

	/**
	 * Gets the style:paragraph-properties element contained in the style
	 * 
	 * @return	the style paragraph properties or null
	 * 					 if one is not found
	 */
	public ParagraphPropertiesElement getParagraphProperties();
	
	/**
	 * Gets the style:text-properties element contained in the style
	 * 
	 * @return	the style text properties or null
	 * 					 if one is not found
	 */
	public TextPropertiesElement getTextProperties();

	/**
	 * Gets the String representation of the value of name in this style
	 * 
	 * @return the string representation of name of the style
	 */
	public String getStyleName();
	
	/**
	 * Sets the styleName of this style from a String
	 * 
	 * @param styleName	the string representation of the styleName
	 */
	public void setStyleName(String styleName);

	/**
	 * Gets the String representation of display name in this style
	 * 
	 * @return the string representation of display name of the style
	 */
	public String getDisplayName();
	
	/**
	 * Gets the String representation of the family of this style
	 * 
	 * @return the string representation of the style family
	 */
	public String getStyleFamily();

	/**
	 * Gets the String representation of parent style name in this style
	 * 
	 * @return the string representation of parent style name of the style
	 */
	public String getParentStyleName();
	
	/**
	 * Sets the parentStyleName of this style from a String
	 * 
	 * @param parentStyleName	the string representation of the parentStyleName
	 */
	public void setParentStyleName(String parentStyleName);
	
	/**
	 * Gets the String representation of next style name in this style
	 * 
	 * @return the string representation of next style name of the style
	 */
	public String getNextStyleName();
	
	/**
	 * Sets the nextStyleName of this style from a String
	 * 
	 * @param nextStyleName	the string representation of the nextStyleName
	 */
	public void setNextStyleName(String nextStyleName);
	
	/**
	 * Gets the auto update flag of this style
	 * 
	 * @return the auto update flag of the style
	 */
	public boolean getAutoUpdate();
	
	/**
	 * Sets the auto update flag of this style
	 * 
	 * @param auto	the auto update flag
	 */
	public void setAutoUpdate(boolean auto);

}
