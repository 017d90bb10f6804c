package com.ibm.productivity.tools.dom.common.style;

import com.ibm.productivity.tools.dom.common.ODFElement;

/**
 * Wraps the style:text-properties element. Every value is a string in the form of the ODF
 * attribute, except the outline flag. Allowed words are in TextPropertiesConstants.
 */
public interface TextPropertiesElement
	extends ODFElement
{
	/**
	 * Gets the String representation of the value of font-name in this 
	 * <style:text-properties> element
	 * 
	 * @return the string represenation of font-name value of the paragraph
	 */	
	public String getFontName();

	/**
	 * Sets the font-name property of this <style:text-properties> by from its
	 * String representation. If fontName is not formated value then null is
	 * set.
	 *
	 * @param fontName	the string representation of font-name property
	 */	
	public void setFontName(String fontName);
	
	/**
	 * Gets the String representation of the value of font-size in this 
	 * <style:text-properties> element
	 * 
	 * @return the string represenation of font-size value of the paragraph
	 */	

	public String getFontSize();
	
	/**
	 * Sets the font-size property of this <style:text-properties> by from its
	 * String representation. If fontSize is not formated value then null is
	 * set.
	 * 
	 * @param fontSize	the string representation of font-size property
	 */	
	public void setFontSize(String fontSize);

	/**
	 * Gets the String representation of the value of font-style in this 
	 * <style:text-properties> element
	 * 
	 * @return the string represenation of font-style value of the paragraph
	 */	
	public String getFontStyle();
	
	/**
	 * Sets the font-style property of this <style:text-properties> by from its
	 * String representation. If fontstyle is not formated value then null is
	 * set.
	 * 
	 * @param fontstyle	the string representation of font-style property
	 */	
	public void setFontStyle(String fontstyle);

	/**
	 * Gets the String representation of the value of font-weight in this
	 * <style:text-properties> element
	 * 
	 * @return the string represenation of font-weight value of the paragraph
	 */	
	public String getFontWeight();
	
	/**
	 * Sets the font-weight property of this <style:text-properties> by from its
	 * String representation. If fontweight is not formated value then null is
	 * set.
	 * 
	 * @param fontweight	the string representation of font-weight property
	 */	
	public void setFontWeight(String fontweight);
	
	public String getFontColor();
	public void setFontColor(String fontColor);
	
	public String getBackgroundColor();
	public void setBackgroundColor(String textBgColor);
	
	public String getTextUnderline();
	/**
	 * Type, style and width are set in one call, but the getter returns a single string.
	 */
	public void setTextUnderline(String type, String style, String width);
	
	public String getTextUnderlineColor();
	public void setTextUnderlineColor(String color);
	
	public String getTextUnderlineMode();
	/**
	 * One of the TEXT_LINE_MODE constants.
	 */
	public void setTextUnderlineMode(String mode);
	
	public String getTextLineThrough();
	/**
	 * Same three parts as the underline, plus the text drawn as the line, for example
	 * TEXT_LINE_THROUGH_TEXT_X.
	 */
	public void setTextLineThrough(String type, String style, String width, String text); 
	
	public String getTextLineThroughMode();
	public void setTextLineThroughMode(String mode);
	
	public String getTextEmphasize();
	public void setTextEmphasize(String emphasize);
	
	public String getFontRelief();
	/**
	 * One of the FONT_RELIEF constants.
	 */
	public void setFontRelief(String relief);
	
	public boolean getTextOutline();
	public void setTextOutline(boolean isOutlined);
	
	public String getTextShadow();
	/**
	 * For example TEXT_SHADOW_PTPT, or TEXT_SHADOW_NONE for no shadow.
	 */
	public void setTextShadow(String shadow);
	
	public String getTextPosition();
	public void setTextPosition(String position);
	
	public String getLetterSpacing();
	public void setLetterSpacing(String spacing);
	
	public String getTextRotationAngle();
	public void setTextRotationAngle(String angle);
	
	public String getTextScale();
	public void setTextScale(String scale);
}
