/*
 * Named string values for paragraph text alignment; start and end follow the writing direction,
 * while left and right are fixed sides.
 */
package com.ibm.productivity.tools.dom.common.style;

public interface ParagraphPropertiesConstants
{
	public final static String TEXT_ALIGN_LEFT   	= "left";
	public final static String TEXT_ALIGN_RIGHT  	= "right";
	public final static String TEXT_ALIGN_CENTER 	= "center";
	public final static String TEXT_ALIGN_START  	= "start";
	public final static String TEXT_ALIGN_END    	= "end";
	public final static String TEXT_ALIGN_JUSTIFY 	= "justify";
}
