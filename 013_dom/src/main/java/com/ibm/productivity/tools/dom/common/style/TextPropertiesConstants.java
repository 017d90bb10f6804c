/*
 * Named string values for text formatting properties, grouped by property; equal strings such as
 * none or auto recur under separate names for each group.
 */
package com.ibm.productivity.tools.dom.common.style;

public interface TextPropertiesConstants
{
	/**
	 * The underline type, style and width groups line up with the three arguments of
	 * setTextUnderline.
	 */
	public final static String TEXT_UNDERLINE_TYPE_NONE   		= "none";
	public final static String TEXT_UNDERLINE_TYPE_SINGLE 		= "single";
	public final static String TEXT_UNDERLINE_TYPE_DOUBLE 		= "double";
	
	public final static String TEXT_UNDERLINE_STYLE_NONE       	= "none";
	public final static String TEXT_UNDERLINE_STYLE_SOLID      	= "solid";
	public final static String TEXT_UNDERLINE_STYLE_DOTTED     	= "dotted";
	public final static String TEXT_UNDERLINE_STYLE_DASH       	= "dash";
	public final static String TEXT_UNDERLINE_STYLE_LONG_DASH  	= "long-dash";
	public final static String TEXT_UNDERLINE_STYLE_DOT_DASH   	= "dot-dash";
	public final static String TEXT_UNDERLINE_STYLE_DOT_DOT_DASH= "dot-dot-dash";
	public final static String TEXT_UNDERLINE_STYLE_WAVE       	= "wave";

	public final static String TEXT_UNDERLINE_WIDTH_AUTO   		= "auto";
	public final static String TEXT_UNDERLINE_WIDTH_NORMAL 		= "normal";
	public final static String TEXT_UNDERLINE_WIDTH_BOLD   		= "bold";
	
	/**
	 * The line-through groups fit setTextLineThrough the same way; its fourth argument, text, can
	 * take X or slash as the character used for the line-through.
	 */
	public final static String TEXT_LINE_THROUGH_TYPE_NONE   	= "none";
	public final static String TEXT_LINE_THROUGH_TYPE_SINGLE 	= "single";
	public final static String TEXT_LINE_THROUGH_TYPE_DOUBLE 	= "double";
	
	public final static String TEXT_LINE_THROUGH_STYLE_NONE 	= "none";
	public final static String TEXT_LINE_THROUGH_STYLE_SOLID 	= "solid";

	public final static String TEXT_LINE_THROUGH_WIDTH_AUTO 	= "auto";
	public final static String TEXT_LINE_THROUGH_WIDTH_BOLD 	= "bold";

	public final static String TEXT_LINE_THROUGH_TEXT_X 		= "X";
	public final static String TEXT_LINE_THROUGH_TEXT_SLASH 	= "/";
	
	public final static String TEXT_SHADOW_NONE 				= "none";
	/**
	 * A horizontal and a vertical shadow offset, one point each.
	 */
	public final static String TEXT_SHADOW_PTPT					= "1pt 1pt";

	/**
	 * Line modes decide whether underline or line-through also covers spaces; skip-white-space
	 * leaves gaps at them.
	 */
	public final static String TEXT_LINE_MODE_CONTINUOUS		= "continuous";
	public final static String TEXT_LINE_MODE_SKIP_WHITE_SPACE	= "skip-white-space";
	
	public final static String FONT_WEIGHT_NORMAL				= "normal";
	public final static String FONT_WEIGHT_BOLD					= "bold";
	
	public final static String FONT_RELIEF_NONE					= "none";
	public final static String FONT_RELIEF_EMBOSSED				= "embossed";
	public final static String FONT_RELIEF_ENGRAVED				= "engraved";
	
	/**
	 * Oblique slants the regular glyphs, while italic selects a dedicated italic face.
	 */
	public final static String FONT_STYLE_NORMAL				= "normal";
	public final static String FONT_STYLE_ITALIC				= "italic";
	public final static String FONT_STYLE_OBLIQUE				= "oblique";
}
