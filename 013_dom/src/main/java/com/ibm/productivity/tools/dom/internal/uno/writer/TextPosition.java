package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * TextPosition is the class derived from text:position
 * of style-text-properties
 *
 */
public class TextPosition
{
    /**
     * shows whether height is set
     */
    private boolean hasHeight;

    /**
     * superscript or subscript is
     * expressed by relative text position size relative to
     * default text size
     */
    private short position;

    /**
     * height is the specified text height relative to the default
     * text size.
     * when hasHeight is false, the height will be ignored.
     */
    private byte   height;

    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerAdvisor
            .getLogger(TextPosition.class);

    /**
     * constructor with position only, height is marked as not set.
     * @param position
     */
    public TextPosition(short position)
    {
        this.position = position;
        hasHeight     = false;
    }

    /**
     * constructor with position and height. Note: position may be negative.
     * @param position position
     * @param height heights
     */
    public TextPosition(short position, byte height)
    {
        this.position = position;
        this.height   = height;
        this.hasHeight= true;

    }

    /**
     * whether height property is set
     * @return has height property
     */
    public boolean hasHeight()
    {
        return hasHeight;
    }

    public byte getHeight()
    {
        return height;
    }

    /**
     * Does not change hasHeight; a height set on a position-only object is still ignored by
     * equals.
     */
    public void setHeight(byte height)
    {
        this.height = height;
    }

    public short getPosition()
    {
        return position;
    }

    public void setPosition(short position)
    {
        this.position = position;
    }

    /**
     * Height takes part only when both sides have it set, so two objects without a height are
     * equal whatever their stored height byte is.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (!(obj instanceof TextPosition))
            return false;
        
        TextPosition other = (TextPosition) obj;
        
        if (position != other.position)
            return false;
        if(hasHeight != other.hasHeight)
            return false;
        
        if(hasHeight && height != other.height)
            return false;
        
        return true;
    }
    
    /**
     * convert text position property value into dom style text:position string
     * of the form "position% height%"
     * @param postion text position property value
     * @param height relative height in % of text height.
     * @return converted value for the text:postion attribute.
     */
    public static String convertTextPositon(short postion, byte height)
    {
        // Signs are kept as given, e.g. position -33 and height 58 give "-33% 58%".
        return String.valueOf(postion) + "% " + String.valueOf(height) + "%";
    }
    
    /**
     * convert text:position in sytle-text-properties attribute to 
     * text position in model. It is a reverse of converTextPosition.
     * @param textPosition text:position in style.
     * @return TextPosition object
     */
    public static TextPosition parseDomValue(String textPosition)
    {
        short newTextPosition;

        StringTokenizer tokens = new StringTokenizer(textPosition);
        String value;
        
        try
        {   
            // Empty or whitespace-only input has no first token; it is logged and rejected.
            value = tokens.nextToken();
        } catch(NoSuchElementException ex)
        {
            LOGGER.error(LogMessageFormatter.format(
                   "UNO_EXCEPTION_ERR", 
                    new Object[]{ex.toString()}));
            throw new IllegalArgumentException();
        }
        
        // first try ODFPercent
        ODFPercent odfPercent = ODFPercent.parse(value);
        // A percentage is tried before the keywords; "super" maps to 101 and "sub" to -101.
        if(odfPercent != null)
        {
            newTextPosition =  odfPercent.toShort();
        } else if(value.equals("super"))
        {
            newTextPosition = 101;
        }
        else if(value.equals("sub"))
        {
            newTextPosition = -101;
        }
        else 
        {
            // Any other first token is logged and rejected with IllegalArgumentException.
            LOGGER.error(LogMessageFormatter.format(
                    "ILLEGAL_ARGUMENT_ERR", 
                     new Object[]{"text postion", textPosition}));
             throw new IllegalArgumentException();
        }
        
        // the second token is optional, it specifies the text height
        try 
        {
            // Without a second token the height stays unset, so the position-only constructor is
            // used.
            value = tokens.nextToken();
        } catch(NoSuchElementException ex)
        {
            return new TextPosition(newTextPosition);
        }

        // The second token is read as a percentage; any tokens after it are ignored.
        byte textHeight = ODFPercent.parse(value).toByte();
        return new TextPosition(newTextPosition, textHeight);
    }
}
