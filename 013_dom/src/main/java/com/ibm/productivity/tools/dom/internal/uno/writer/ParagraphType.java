/*
 * Classifies a Writer text-content node as table, section, heading, list block or plain paragraph
 * by testing its UNO service names and paragraph properties. getParagraphType runs the tests in a
 * fixed order and stops at the first hit. It relies on getHeadingLevel, which matches the
 * paragraph style against the document's chapter numbering rules, and on getNumberingLevel, which
 * reads the paragraph's NumberingLevel property. The checked UNO exceptions these lookups declare
 * are logged and turned into -1 or null.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XIndexReplace;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XChapterNumberingSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.xml.unodom.Document;
import com.sun.star.xml.unodom.Node;

public class ParagraphType {
    public final static int HEADING=0;
    public final static int LIST_BLOCK=1;
    public final static int PARAGRAPH=2;
    public final static int TABLE=3;
    public final static int SECTION=4;
    
    private static final ILogger LOGGER =LoggerAdvisor.getLogger(ParagraphType.class);
    
    /**
     * Order matters: a paragraph whose style is a chapter heading style is returned as HEADING
     * even if it also has a numbering level, and LIST_BLOCK applies only to the remaining
     * paragraphs whose NumberingLevel is 0 or more.
     */
    public static int getParagraphType(Node node)
    {
        if( isTable(node) )
            return TABLE;

        if (isSection(node) ) 	// Section
            return SECTION;
        
        if( isHeading(node) ) {
        	return 	HEADING;        	
        }
        if( getNumberingLevel(node) >= 0 )
            return LIST_BLOCK;

        return PARAGRAPH;   // Normal Paragraph
    }

    private static boolean isSection(Node node) {

        // Classification is by advertised UNO service name, so any node supporting
        // com.sun.star.text.TextSection counts, whatever its DOM element name.
        XServiceInfo serviceInfo = UnoRuntime.queryInterface (
                XServiceInfo.class,
                 node
                  );

        if( serviceInfo.supportsService("com.sun.star.text.TextSection") )
            return true;
        else
            return false;
	}

	private static boolean isTable(Node node )
    {
        XServiceInfo serviceInfo = UnoRuntime.queryInterface (
            XServiceInfo.class,
             node
        );

        if( serviceInfo.supportsService("com.sun.star.text.TextTable") )
            return true;
        else
            return false;
    }

    /**
     * Gets the Heading-Level
     * @param node a text:p-Element
     * @return the Level as an integer
     * If the Level is -1 this is not a Heading-Paragraph
     */
    public static int getHeadingLevel(Node node) {

        XPropertySet props = UnoRuntime.queryInterface(XPropertySet.class, node);

        try {
            // The style name is compared case-insensitively with each level's HeadingStyleName,
            // and the result is the zero-based rule index; e.g. if index 1 names "Heading 2", a
            // paragraph styled "heading 2" returns 1.
            String style = (String) props.getPropertyValue("ParaStyleName");

            Document document = node.getOwnerDocument();

            // The numbering rules come from the owner document's outline settings, not from any
            // property of the paragraph itself.
            XChapterNumberingSupplier headingNumberSupp = UnoRuntime.queryInterface( 
            	      XChapterNumberingSupplier.class,
            	      document);
            
            XIndexReplace headingNumber = headingNumberSupp.getChapterNumberingRules();

            for(int n = 0; n < headingNumber.getCount(); n ++) {
                PropertyValue[] headingStyle = (PropertyValue[]) headingNumber.getByIndex(n);

                // Each rule is a PropertyValue array, and only its HeadingStyleName entry is
                // inspected; if several levels name the same style, the lowest index wins.
                for(int i = 0; i < headingStyle.length; i ++) {
                    if(headingStyle[i].Name.equalsIgnoreCase("HeadingStyleName")) {
                        if( style.equalsIgnoreCase((String) headingStyle[i].Value) ) {
                            return n;
                        }
                    }
                }
            }
        } catch (UnknownPropertyException e) {
			// After a logged failure the method falls through to -1, so to callers a lookup error
			// looks the same as a non-heading paragraph.
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {e.toString()}));
			e.printStackTrace();
			
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {e.toString()}));
			e.printStackTrace();
		} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {e.toString()}));
			e.printStackTrace();
		}

        return -1;
    }

    

    private static boolean isHeading(Node node)
    {

        XServiceInfo serviceInfo = UnoRuntime.queryInterface (
            XServiceInfo.class,
             node
        );

        // Only paragraphs can be headings, so other content is rejected before getHeadingLevel
        // walks the numbering rules.
        if( !serviceInfo.supportsService("com.sun.star.text.Paragraph") )
            return false;

        
        if( getHeadingLevel(node) >= 0 )
            return true;
        else
            return false;
    }


    /**
     * Returns the NumberingLevel property, or -1 for non-paragraphs, failed lookups or any value
     * that is not a Short; because getParagraphType treats 0 and above as a list, level 0 already
     * gives LIST_BLOCK.
     */
    public static int getNumberingLevel(Node node)
    {
        XServiceInfo serviceInfo = UnoRuntime.queryInterface (
            XServiceInfo.class,
             node
        );

        if( !serviceInfo.supportsService("com.sun.star.text.Paragraph") ) {
            return -1;
        }

        XPropertySet props = UnoRuntime.queryInterface (
            XPropertySet.class,
            node
        );

        Object val =null;
		try {
			val = props.getPropertyValue("NumberingLevel");
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {e.toString()}));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {e.toString()}));
			e.printStackTrace();
		}

        if( val != null && val instanceof Short )
        {
            short number = ((Short) val).shortValue();
            return number;
        }

        return -1;
    }

    /**
     * Returns the paragraph's NumberingStyleName, or null for non-paragraphs; getParagraphType
     * does not consult it.
     */
    public static String getNumberingStyle(Node node)
    {
        XServiceInfo serviceInfo = UnoRuntime.queryInterface (
            XServiceInfo.class,
             node
        );

        if( !serviceInfo.supportsService("com.sun.star.text.Paragraph") )
            return null;

        XPropertySet props = UnoRuntime.queryInterface (
            XPropertySet.class,
            node
        );

        Object val =null;
		try {
			val = props.getPropertyValue("NumberingStyleName");
		} catch (UnknownPropertyException e) {
			// A logged failure leaves val null, so callers get null just as for a non-paragraph
			// node.
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {e.toString()}));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {e.toString()}));
			e.printStackTrace();
		}

        if( val != null )
            return (String) val;

        return null;
    }

}
