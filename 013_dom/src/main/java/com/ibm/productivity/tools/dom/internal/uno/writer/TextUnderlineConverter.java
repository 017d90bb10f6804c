package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;

/** this is the text underline property converter
 *  It maps the UNO font underline value to three style properties:
 *  - type  (none, single or double)
 *  - style (none, solid, dotted, dash, long-dash, dot-dash, dot-dot-dash, wave)
 *  - width (auto, normal, bold, small)
 * 
 */
public class TextUnderlineConverter
{
    /**
     * One row of the mapping: a UNO FontUnderline constant and the three ODF values it stands for.
     */
    private static class TableEntry
    {
        public short  value;
        public String underlineType;
        public String underlineStyle;
        public String underlineWidth;
        
        public TableEntry(short value, String type, String style, String width)
        {
            this.value          = value;
            this.underlineType  = type;
            this.underlineStyle = style;
            this.underlineWidth = width;
        }
    }

    private static final ILogger LOGGER   = LoggerAdvisor
            .getLogger(TextUnderlineConverter.class);
    
    /**
     * table is to map style:type, style:style and style:width->fontUnderline
     */
    private static TableEntry table[] ={
        new TableEntry(com.sun.star.awt.FontUnderline.NONE, "none", "none", "auto"),
        new TableEntry(com.sun.star.awt.FontUnderline.SINGLE, "single", "solid", "normal"),
        new TableEntry(com.sun.star.awt.FontUnderline.BOLD, "single", "solid", "bold"),
        new TableEntry(com.sun.star.awt.FontUnderline.DOUBLE, "double", "solid", "auto"),
        new TableEntry(com.sun.star.awt.FontUnderline.DOTTED, "single", "dotted", "auto"),
        new TableEntry(com.sun.star.awt.FontUnderline.BOLDDOTTED, "single", "dotted", "bold"),
        new TableEntry(com.sun.star.awt.FontUnderline.DASH, "single", "dash", "auto"),

        new TableEntry(com.sun.star.awt.FontUnderline.BOLDDASH, "single", "dash", "bold"),
        new TableEntry(com.sun.star.awt.FontUnderline.LONGDASH, "single", "long-dash", "auto"),

        new TableEntry(com.sun.star.awt.FontUnderline.BOLDLONGDASH, "single", "long-dash", "bold"),
        new TableEntry(com.sun.star.awt.FontUnderline.DASHDOT, "single", "dot-dash", "auto"),

        new TableEntry(com.sun.star.awt.FontUnderline.BOLDDASHDOT, "single", "dot-dash", "bold"),
        new TableEntry(com.sun.star.awt.FontUnderline.DASHDOTDOT, "single", "dot-dot-dash", "auto"),
       new TableEntry(com.sun.star.awt.FontUnderline.BOLDDASHDOTDOT, "single", "dot-dot-dash", "bold"),
		
        new TableEntry(com.sun.star.awt.FontUnderline.WAVE, "single", "wave", "auto"),
        new TableEntry(com.sun.star.awt.FontUnderline.BOLDWAVE, "single", "wave", "bold"),
        new TableEntry(com.sun.star.awt.FontUnderline.SMALLWAVE, "single", "wave", "small"),
		
        new TableEntry(com.sun.star.awt.FontUnderline.DOUBLEWAVE, "double", "wave", "auto")
    }; 
    
    /**
     * convert underline property from uno to ODF Dom value
     * @param attribute style attribute
     * @param characterUnderline font underline
     * @return style property value.
     */
    public static String convert(String attribute, short characterUnderline)
    {
        // Returns the first row whose value matches. For example, BOLDDASH asked for
        // "style:text-underline-width" gives "bold". An unknown attribute name gives null, as does
        // an unlisted underline value.
        for(int i=0; i<table.length; i++)
        {
            if( table[i].value == characterUnderline)
            {
                // Attribute names are compared case-sensitively, unlike the element classes that
                // ignore case.
                if(attribute.equals("style:text-underline-type"))
                {
                    return table[i].underlineType;
                } else if(attribute.equals("style:text-underline-style"))
                {
                    return table[i].underlineStyle;
                } else if(attribute.equals("style:text-underline-width"))
                {
                    return table[i].underlineWidth;
                }
            }
        }
        // no matching entry is treated as not defined.
        return null;
    }

    /**
     * convert ODF style underline properties into fontunderline property
     * @param underlineType text:underline-type property value
     * @param underlineStyle text:underline-style property value
     * @param underlineWidth text:underline-width property value
     * @return fontUnderline property value
     */
    public static short toFontUnderline(String underlineType,
                                      String underlineStyle,
                                      String underlineWidth)
    {
        // All three strings must match exactly and case-sensitively, e.g. "single", "dash", "bold"
        // gives BOLDDASH. Each (type, style, width) triple in the table is unique; a duplicate
        // would make the later row unreachable here. A null argument never matches, so it ends in
        // the exception below.
        for(int i=0; i<table.length; i++)
        {
            if( table[i].underlineType.equals(underlineType) &&
                table[i].underlineStyle.equals(underlineStyle)&&
                table[i].underlineWidth.equals(underlineWidth))
            {
               return table[i].value;
            }
        }

        // No match is an error here, not a default value.
        LOGGER.error(LogMessageFormatter.format(
                "ILLEGAL_ARGUMENT_ERR", 
                new Object[]{"text underline", underlineType, underlineStyle, underlineWidth}));
        throw new IllegalArgumentException();
    }
}
