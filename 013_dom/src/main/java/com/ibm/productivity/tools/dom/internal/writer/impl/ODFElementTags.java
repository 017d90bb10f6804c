/*
 * Holds the qualified ODF element names that the Writer element classes return from getNodeName
 * and compare against. Examples are text:h for headings and text:list for lists; the constants
 * carry no behaviour. ListBlockElementImpl.removeChild, for instance, compares a parent's node
 * name with LIST_BLOCK.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

/*****************************************************************************
 * This class holds the content.xml element tags used in the Writer
 * module
 */

public class ODFElementTags {
	/**
	 * Root element name of a single-file ODF document.
	 */
	public static final String OFFICE_DOCUMENT = "office:document";

	// Heading Node Stuff
	public final static String TEXT_H = "text:h";

	// ListBlock Stuff
	public final static String LIST_BLOCK = "text:list";
	/**
	 * Node name of ListItemElementImpl, one entry inside a text:list element.
	 */
	public final static String LIST_ITEM = "text:list-item";

	// Document Body Stuff
	public static final String OFFICE_BODY = "office:body";
	/**
	 * The body holds this element as the container of a text document's content.
	 */
	public static final String OFFICE_TEXT = "office:text";

	// ParagraphElement Stuff
	public static final String TEXT_P = "text:p";

	// TextPortionElement Stuff
	public static final String ATTRIBUTED_TEXT = "text:span";
	public static final String PAGECOUNT_FIELD = "text:page-count";
	public static final String PAGENUMBER_FIELD = "text:page-number";
	public static final String DATE_FIELD = "text:date";
	public static final String TIME_FIELD = "text:time";
	public static final String SUBJECT_FIELD = "text:subject";
	public static final String TITLE_FIELD = "text:title";
	public static final String FILENAME_FIELD = "text:file-name";
	/**
	 * Node name returned by InitialCreatorFieldElementImpl.
	 */
	public static final String CREATOR_FIELD = "text:initial-creator";

	/**
	 * A user field reads its value through text:user-field-get, while its declarations are
	 * text:user-field-decl entries grouped in a text:user-field-decls element.
	 */
	public static final String USER_FIELD = "text:user-field-get";
	public static final String USER_FIELD_MASTER = "text:user-field-decl";
	public static final String FIELD_MASTER_SET = "text:user-field-decls";

	public static final String TEXT_SECTION = "text:section";

	/**
	 * Matches the node name the W3C DOM gives every text node, not an ODF element name.
	 */
	public static final String TEXT_NODE = "#text";

	// Table Element Tags
	public static final String TABLE = "table:table";
	public static final String TABLE_ROW = "table:table-row";
	/**
	 * Header rows are grouped inside this element, apart from the ordinary table rows.
	 */
	public static final String TABLE_HEADER_ROWS = "table:table-header-rows";
	public static final String TABLE_CELL = "table:table-cell";
	
	//Styles
	public static final String OFFICE_STYLES = "office:styles";
	/**
	 * Named styles use style:style, while style:default-style holds a family's defaults; the two
	 * properties tags below hold their text and paragraph settings.
	 */
	public static final String STYLE_STYLE = "style:style"; 
	public static final String STYLE_DEFAULT_STYLE = "style:default-style";
	public static final String STYLE_TEXTPROPERTIES = "style:text-properties";
	public static final String STYLE_PARAGRAPH_PROPERTIES = "style:paragraph-properties";

	//Draw 
	public static final String DRAW_FRAME = "draw:frame";
	/**
	 * An image is held inside a draw:frame element.
	 */
	public static final String DRAW_IMAGE = "draw:image";
}
