/*
 * Exposes a UNO date text field as a text:date element with one text child, translating three
 * attributes to field properties on each access. text:date-value maps to the date part of the
 * DateTimeValue struct, text:date-adjust to the integer Adjust and text:fixed to the boolean
 * IsFixed. getAttribute formats the struct as a zero-padded year-month-day string, and
 * setAttribute parses that form back through SimpleDateFormat and Calendar, so the getter's output
 * is accepted by the setter. Conversion and UNO errors mostly surface as DOMException
 * TYPE_MISMATCH_ERR.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;
import com.sun.star.util.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * DOM class for date field.
 *  
 */
public class UNODateFieldElement extends UNOTextPortionElement
{
    //Logger
    private static final ILogger LOGGER = LoggerAdvisor
    .getLogger(UNODateFieldElement.class);
    
    public UNODateFieldElement(InternalNode     ownerDocument,
                               XInterface       remoteNode)
    {
        super(ownerDocument, remoteNode);
    }
    
    /**
     * Each call wraps the same field in a new text node, so the field always presents one text
     * child.
     */
    public Node getFirstChild() 
    {
        return new UNOTextNode(this, remoteNode);
    }
    
    public Node getLastChild() 
    {
        return new UNOTextNode(this, remoteNode);
    }
    
    public boolean hasChildNodes() 
    {
        return true;
    }

	public String getNodeName() {
		return "text:date";
	}

	public String getAttribute(String name) {
		
        XPropertySet propertySet = UnoRuntime.queryInterface(
                XPropertySet.class, remoteNode);
		// Stays null for unrecognised names, and also when the property is unknown, because that
		// handler only logs.
		String result = null;
		
		try {
			if (name.equalsIgnoreCase("text:date-value")) {
                // An ODF date: month 3 and day 5 appear as "03" and "05", and the time is dropped.
                DateTime dateTime = (DateTime) propertySet.getPropertyValue("DateTimeValue");
                // only format date part
                result = String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", dateTime.Year, dateTime.Month,
                        dateTime.Day);
            }else if (name.equalsIgnoreCase("text:date-adjust")) {
                Object value = propertySet.getPropertyValue("Adjust");
                // The Adjust value is cast to Integer and written in decimal, so an adjustment of
                // -2 reads as "-2".
                result = String.valueOf((Integer) value); 
            } else if (name.equalsIgnoreCase("text:fixed")) {
                Object value = propertySet.getPropertyValue("IsFixed");
                // AnyConverter unwraps the UNO value into a boolean and throws
                // IllegalArgumentException for a non-boolean, which the handler below turns into
                // TYPE_MISMATCH_ERR.
                result = ODFBoolean.toString(AnyConverter.toBoolean(value));
            }
		} catch (UnknownPropertyException e) {
            // An unknown property is not fatal here: it is logged and the method returns null,
            // unlike the two failures below.
            LOGGER.error(LogMessageFormatter.format(
                    "UNO_EXCEPTION_ERR", 
                    new Object[]{e.toString()}));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
            LOGGER.error(LogMessageFormatter.format(
                    "UNO_EXCEPTION_ERR", 
                    new Object[]{e.toString()}));
			throw new DOMException(
					DOMException.TYPE_MISMATCH_ERR, ODFDOMMessageFormatter
							.formatMessage("TYPE_MISMATCH_ERR", null));
        } catch (com.sun.star.lang.IllegalArgumentException e) {
            LOGGER.error(LogMessageFormatter.format(
                    "UNO_EXCEPTION_ERR", 
                    new Object[]{e.toString()}));
			throw new DOMException(
					DOMException.TYPE_MISMATCH_ERR, ODFDOMMessageFormatter
							.formatMessage("TYPE_MISMATCH_ERR", null));
		}

		return result;		
	}

	public void setAttribute(String name, String value) throws DOMException {
		
        XPropertySet propertySet = UnoRuntime.queryInterface(
                XPropertySet.class, remoteNode);
		
		try {
			if(name.equalsIgnoreCase("text:date-value")) {
                try {
                    // SimpleDateFormat is lenient by default and accepts unpadded numbers as well as
                    // the getter's "YYYY-MM-DD" text. Out-of-range parts roll over, e.g. month
                    // 13 moves into the next year.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date myDate = sdf.parse(value);
                    // SimpleDateFormat and Calendar.getInstance both use the default time zone, so
                    // the day read back matches the day parsed instead of shifting across
                    // midnight.
                    Calendar myDateCal = Calendar.getInstance();
                    myDateCal.setTime(myDate);
                    // A fresh DateTime has hours, minutes and seconds at zero, so the struct sent
                    // to UNO carries no time of day.
                    DateTime d = new DateTime();
                    d.Day = (short) myDateCal.get(Calendar.DAY_OF_MONTH);
                    // Calendar months are zero-based
                    d.Month = (short) (myDateCal.get(Calendar.MONTH) + 1);
                    d.Year = (short) myDateCal.get(Calendar.YEAR);
                    propertySet.setPropertyValue("DateTimeValue", d);
                } catch (Exception e) {
                    // Parse and property errors are reported as TYPE_MISMATCH_ERR; since
                    // DOMException is a RuntimeException, the outer catch below catches it again,
                    // logs a second time and throws an equivalent one.
                    LOGGER.error(LogMessageFormatter.format(
                            "EXCEPTION_ERR", 
                            new Object[]{"set attribute for date field", name, value}));
                    throw new DOMException(
                            DOMException.TYPE_MISMATCH_ERR, ODFDOMMessageFormatter
                                    .formatMessage("TYPE_MISMATCH_ERR", null));
                }
		} else if(name.equalsIgnoreCase("text:date-adjust")) {
                // Integer.valueOf throws NumberFormatException for text such as "two", which the
                // outer handler maps to TYPE_MISMATCH_ERR.
                Integer intValue = Integer.valueOf(value);
                propertySet.setPropertyValue("Adjust", intValue);
			} else if(name.equalsIgnoreCase("text:fixed")) {
                // Any text other than "true" in any case becomes false rather than an error.
                Boolean boolValue = Boolean.valueOf(value);
                propertySet.setPropertyValue("IsFixed", boolValue);
			}
        } catch (Exception e) {
            // Every failure in the adjust and fixed branches, plus the rethrown date error, ends
            // here as TYPE_MISMATCH_ERR; unrecognised names match no branch and nothing is
            // written.
            LOGGER.error(LogMessageFormatter.format(
                    "EXCEPTION_ERR", 
                    new Object[]{"date field", name, value}));
            throw new DOMException(
                    DOMException.TYPE_MISMATCH_ERR, ODFDOMMessageFormatter
                            .formatMessage("TYPE_MISMATCH_ERR", null));
		}
    }
}
