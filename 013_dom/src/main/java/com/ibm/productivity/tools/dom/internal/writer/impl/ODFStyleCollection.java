/*
 * Lists the styles of one ODF style family. The family name is mapped to its UNO family through
 * ODFUNOFamilyMapper on every lookup. Counts and names come from the StyleHelper of the styles
 * element's style manager, while item and namedItem ask StylesElementImpl for the style node.
 * Lookup failures are logged and returned as 0 or null instead of being thrown.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.writer.ODFUNOFamilyMapper;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOStylesElement;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.lang.WrappedTargetException;

import org.w3c.dom.Node;

public class ODFStyleCollection implements ODFCollection {

	private StylesElementImpl stylesElem;

	private String family;

	
	private static final ILogger LOGGER = LoggerAdvisor
			.getLogger(ODFStyleCollection.class);
	
	private StyleHelper styleHelper;
	
	public ODFStyleCollection(StylesElementImpl stylesElem, String family) {
		this.stylesElem = stylesElem;
		this.family = family;
		// The internal node of stylesElem must be a UNOStylesElement; the helper is fetched once
		// here and reused by every call.
		this.styleHelper = ((UNOStylesElement)stylesElem.getInternalNode()).getStyleManager().getStyleHelper();
		
	}

	public int getLength() {
		try {
			// Fetches the full name list only to count it. If the family lookup fails, the error
			// is logged and 0 is returned.
			return styleHelper.getFamily(ODFUNOFamilyMapper.getUNOFamily(family)).getElementNames().length;
		} catch (NoSuchElementException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { "getLength" }));
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { "getLength" }));
		}
		
		return 0;
	}

	public String[] getNames() {
		try {
			return styleHelper.getFamily(ODFUNOFamilyMapper.getUNOFamily(family)).getElementNames();
		} catch (NoSuchElementException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { "getNames" }));
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[] { "getNames" }));
		}  
		
		// Callers get null, not an empty array, when the family lookup fails.
		return null;
	}

	public Node item(int index) {
		
		// Resolved by position within the family; no exception is caught here, unlike namedItem.
		return stylesElem.getStyle(family, index);
	}

	public Node namedItem(String name) {
		try {
			// Any exception, not just the UNO ones, is logged together with the name and turned
			// into null.
			return stylesElem.getStyle(family, name);
		} catch (Exception e) {
			LOGGER.error(LogMessageFormatter.format("EXCEPTION_ERR", new Object[] { "namedItem", name }));
		}
		
		return null;
	}

}
