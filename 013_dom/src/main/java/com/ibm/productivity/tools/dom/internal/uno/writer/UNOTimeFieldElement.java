/*
 * Presents a text time field as a "text:time" DOM element backed by a remote UNO field object.
 * Attribute reads and writes go to the field's DateTimeValue, Adjust and IsFixed properties
 * through its XPropertySet. The element's only content is a text node over the same remote object.
 * Caught property failures are logged and swallowed, so getAttribute then yields null and
 * setAttribute leaves the field unchanged.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;
import com.sun.star.util.DateTime;

import java.util.StringTokenizer;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class UNOTimeFieldElement extends UNOTextPortionElement {

	/**
	 * This logger is utilized to record any severe exceptions.
	 */
	private static final ILogger LOGGER = LoggerAdvisor
			.getLogger(UNOTimeFieldElement.class);

	
	public UNOTimeFieldElement(InternalNode parentNode, XInterface remote) {
		super(parentNode, remote);
	}
	/**
	 * Each call builds a fresh text node over the same remote field, so the first and last child
	 * match in content but are not the same object.
	 */
	public Node getFirstChild() {
		return new UNOTextNode(this, remoteNode);
	}

	public Node getLastChild() {
		return new UNOTextNode(this, remoteNode);
	}
	public boolean hasChildNodes() {
		return true;
	}
	public String getNodeName() {
		return "text:time";
	}

	public String getAttribute(String name) {
		XPropertySet xProps = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, remoteNode );
    	Object retObj = null;
    	String retString = null;
    	try{
    		// Names are matched case-insensitively, and any name other than the three handled here
    		// leaves retString null.
    		if (name.equalsIgnoreCase("text:time-value")){
    			retObj = xProps.getPropertyValue("DateTimeValue");
    			DateTime date = (DateTime) retObj;
    			String seconds = "";
    			String minutes = "";
    			String hours = "";
    			// Each part is zero-padded to two digits, so 9 h 5 min 3 s becomes "09:05:03". The
    			// date part of the value is not reported.
    			if ( date.Seconds < 10 )
    				seconds = "0" + date.Seconds ;
    			else
    				seconds = date.Seconds + "" ;
    			if ( date.Minutes < 10 )
    				minutes = "0" + date.Minutes ;
    			else
    				minutes = date.Minutes + "" ;
    			if ( date.Hours < 10 )
    				hours =  "0" + date.Hours ;
    			else
    				hours = date.Hours + "" ;
    			retString = hours + ":" + minutes + ":" + seconds;
    		}else if (name.equalsIgnoreCase("text:time-adjust")){
    			retObj = xProps.getPropertyValue("Adjust");
    			retString = String.valueOf(retObj);
    		}else if (name.equalsIgnoreCase("text:fixed")){
    			retObj = xProps.getPropertyValue("IsFixed");
    			retString = retObj + "";
    		}
    	}catch(UnknownPropertyException ex){
    		String message = LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {"getAttribute", ex.toString()});
    		LOGGER.error(message);
    		ex.printStackTrace();
    	}catch(WrappedTargetException ex){
    		String message = LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] {"getAttribute", ex.toString()});
    		LOGGER.error(message);
    		ex.printStackTrace();
    	}
    	return retString ;
	}
	public void setAttribute(String name, String value) throws DOMException {
    	XPropertySet xProps = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, remoteNode );
    	try{
    		if (name.equalsIgnoreCase("text:time-value")){
    			// The value must hold at least three colon-separated numeric parts, in hour,
    			// minute, second order. Fewer parts or non-numeric text throws, and the catch
    			// below only logs it.
    			StringTokenizer st = new StringTokenizer(value, ":");
    			String hour = st.nextToken();
    			String min = st.nextToken();
    			String sec = st.nextToken();
    			// The current value is read first so the new DateTime keeps its year, month and
    			// day, and only the time of day changes.
    			Object oldDate = xProps.getPropertyValue("DateTimeValue");
    			DateTime old = (DateTime) oldDate;
    			DateTime time = new DateTime();
    			time.Year = old.Year;
    			time.Month = old.Month;
    			time.Day = old.Day;
    			time.Hours =  Short.parseShort(hour);
    			time.Minutes = Short.parseShort(min);
    			time.Seconds = Short.parseShort(sec);
    			time.NanoSeconds = 500000000;
    			xProps.setPropertyValue("DateTimeValue", time) ;
    		}else if (name.equalsIgnoreCase("text:time-adjust")){
    			// Adjust takes an Integer and IsFixed a Boolean. new Boolean yields false for any
    			// text other than "true" in any letter case.
    			xProps.setPropertyValue("Adjust", new Integer(value));
    		}else if (name.equalsIgnoreCase("text:fixed")){
    			xProps.setPropertyValue("IsFixed", new Boolean(value));
    		}

    	}catch(Exception ex){
    		String message = LogMessageFormatter.format("EXCEPTION_ERR", new Object[] {"setAttribute", ex.toString()});
    		LOGGER.error(message);
    		ex.printStackTrace();
    	}
	}

}
