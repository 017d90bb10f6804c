package com.ibm.productivity.tools.dom.common.style;

import com.ibm.productivity.tools.dom.common.ODFElement;

/**
 * Wraps the style:paragraph-properties element of a paragraph style. Apart from the two flags,
 * every property travels as a string in the form of the ODF attribute. Margins and text indent are
 * lengths with a unit, for example "0.5cm", and a negative text indent gives a hanging first line.
 * Background colour is an ODF colour such as "#ffffff" or "transparent". Alignment values are the
 * ones in ParagraphPropertiesConstants. text-align-last concerns the last line of a justified
 * paragraph. When auto-text-indent is true, the first-line indent is derived from the font size,
 * and the text-indent value does not decide it. line-height, line-height-at-least and line-spacing
 * are three separate attributes, each with its own getter and setter. Setting one does not change
 * the other two.
 */
public interface ParagraphPropertiesElement
	extends ODFElement {
	
	/**
	 * Gets the String representation of the value of text-align in this
	 * <style:paragraph-properties>
	 * 
	 * @return a string represents the text-align value of the paragraph
	 */
	public String getTextAlign();
	
	/**
	 * Sets the text-align value of this <style:paragraph-properties> from a
	 * String
	 * 
	 * @param align	the string representation of align property of the paragraph
	 */
	public void setTextAlign(String align);
	
	/**
	 * Gets the String representation of the value of text-align-last in this
	 * <style:paragraph-properties>
	 * 
	 * @return a string represents the text-align-last value of the paragraph
	 */
	public String getTextAlignLast();
	
	/**
	 * Sets the text-align value of this <style:paragraph-properties> for the
	 * output of a single line from a String
	 * 
	 * @param alignLast	the string reresentation of text alignment for the last
	 * 					line
	 */
	public void setTextAlignLast(String alignLast);
	
	/**
	 * Gets the Boolean representation of the value of single word in
	 * text justification in this <style:paragraph-properties>
	 * 
	 * @return a boolean represents the justify-single-word value of the
	 * 		paragraph
	 */
	public boolean getJustifySingleWord();
	
	/**
	 * Sets the justify-single-word value of this <style:paragraph-properties>
	 * indicates whether a single word is justified, or a single line that ends
	 * with a line break is justified
	 * 
	 * @param justify	the boolean justify-single-word value
	 */
	public void setJustifySingleWord(boolean justify);
	
	/**
	 * Gets the String representation of the value of margin-left property in
	 * this <style:paragraph-properties> element
	 * 
	 * @return the string representation of margin-left value of the paragraph
	 */
	public String getMarginLeft();
	
	/**
	 * Sets the margin-left property of this <style:paragraph-properties> by
	 * from its String representation. If marginLeft is not formated value then
	 * null is set.
	 * 
	 * @param marginLeft	the string representation of the margin-left property
	 */
	public void setMarginLeft(String marginLeft);
	
	/**
	 * Gets the String representation of the value of margin-right property in
	 * this <style:paragraph-properties> element
	 * 
	 * @return the string representation of margin-right value of the paragraph
	 */
	public String getMarginRight();
	
	/**
	 * Sets the margin-right property of this <style:paragraph-properties> by
	 * from its String representation. If marginRight is not formated value then
	 * null is set.
	 * 
	 * @param marginRight	the string representation of the margin-right
	 * 						property
	 */
	public void setMarginRight(String marginRight);

	/**
	 * Gets the String representation of the value of text-indent property in
	 * this <style:paragraph-properties> element and indent value of the
	 * paragraph
	 * 
	 * @return the string representation of text-indent value of the paragraph
	 */
	public String getTextIndent();
	
	/**
	 * Sets the text-indent property of this <style:paragraph-properties> by
	 * from its String representation. If textIndent is not formated value then
	 * null is set.
	 * 
	 * @param textIndent	the string representation of text-indent property
	 */
	public void setTextIndent(String textIndent);
	
	/**
	 * Gets the Boolean representation of the value of auto text indent
	 * property in this <style:paragraph-properties>
	 * 
	 * @return a boolean represents the auto-text-indent value of the paragraph
	 */
	public boolean getAutoTextIndent();
	
	/**
	 * Sets the auto-text-indent property of this <style:paragraph-properties>
	 * 
	 * @param auto	the boolean auto-text-indent value
	 */
	public void setAutoTextIndent(boolean auto);

	/**
	 * Gets the String representation of the value of margin-top property in
	 * this <style:paragraph-properties> element
	 * 
	 * @return the string representation of margin-top value of the paragraph
	 */
	public String getMarginTop();
	
	/**
	 * Sets the margin-top property of this <style:paragraph-properties> by
	 * from its String representation. If marginTop is not formated value then
	 * null is set.
	 * 
	 * @param marginTop	the string representation of the margin-top property
	 */
	public void setMarginTop(String marginTop);

	/**
	 * Gets the String representation of the value of margin-bottom property in
	 * this <style:paragraph-properties> element
	 * 
	 * @return the string representation of margin-bottom value of the paragraph
	 */
	public String getMarginBottom();
	
	/**
	 * Sets the margin-bottom property of this <style:paragraph-properties> by
	 * from its String representation. If marginBottom is not formated value
	 * then null is set.
	 * 
	 * @param marginBottom	the string representation of the margin-bottom
	 * 						property
	 */
	public void setMarginBottom(String marginBottom);
	
	/**
	 * Gets the String representation of the value of line-height property in
	 * this <style:paragraph-properties> element
	 * 
	 * @return the string representation of line-height value of the paragraph
	 */
	public String getLineHeight();
	
	/**
	 * Sets the line-height property of this <style:paragraph-properties> by
	 * from its String representation. If lineHeight is not formated value then
	 * null is set.
	 * 
	 * @param lineHeight	the string representation of the line-height
	 * 						property
	 */
	public void setLineHeight(String lineHeight);
	
	/**
	 * Gets the String representation of the value of line-height-at-least
	 * property in this <style:paragraph-properties> element
	 * 
	 * @return the string representation of line-height-at-least value of the
	 * 		paragraph
	 */
	public String getLineHeightAtLeast();
	
	/**
	 * Sets the line height at least property of this
	 * <style:paragraph-properties> by from its String representation. If
	 * lineHeightAtLeast is not formated value then null is set.
	 * 
	 * @param lineHeightAtLeast	the string representation of the
	 * 							line-height-at-least property
	 */
	public void setLineHeightAtLeast(String lineHeightAtLeast);
	
	/**
	 * Gets the String representation of the value of line-spacing property in
	 * this <style:paragraph-properties> element
	 * 
	 * @return the string representation of line-spacing value of the paragraph
	 */
	public String getLineSpacing();
	
	/**
	 * Sets the line-spacing property of this <style:paragraph-properties> by
	 * from its String representation. If lineSpacing is not formated value then
	 * null is set.
	 * 
	 * @param lineSpacing	the string representation of the line-spacing
	 * 						property
	 */
	public void setLineSpacing(String lineSpacing);
	
	/**
	 * Gets the String representation of the value of background-color property
	 * in this <style:paragraph-properties> element
	 * 
	 * @return the string representation of background-color value of the
	 * 		paragraph
	 */
	public String getBackgroundColor();
	
	/**
	 * Sets the background-color property of this <style:paragraph-properties> by
	 * from its String representation. If backgroundColor is not formated value
	 * then null is set.
	 * 
	 * @param backgroundColor	the string representation of the
	 * 							background-color property
	 */
	public void setBackgroundColor(String backgroundColor);
	
}
