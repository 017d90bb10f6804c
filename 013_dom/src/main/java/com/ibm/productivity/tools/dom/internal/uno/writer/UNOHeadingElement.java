/*
 * Presents a remote paragraph as a "text:h" heading node whose only extra attribute,
 * text:outline-level, is read and written here while every other attribute is handled by the
 * paragraph superclass. Reading shifts the level from ParagraphType.getHeadingLevel up by one.
 * Writing looks up the document's chapter numbering rule for that level and copies the rule's
 * HeadingStyleName into the paragraph's ParaStyleName, so the level changes only through the
 * applied paragraph style.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.HeadingElement;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XIndexAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.text.XChapterNumberingSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;
import com.sun.star.xml.unodom.Document;

import org.w3c.dom.DOMException;

/**
 * HeadingType Class.
 *
 */
@SuppressWarnings("restriction")
public class UNOHeadingElement extends UNOParagraphElement implements
		HeadingElement {
	/*
	 * Loggers
	 */
	private static final ILogger LOGGER = LoggerAdvisor
	.getLogger(UNOHeadingElement.class);

	/**
	 * UNOHeadingElement constructor
	 *
	 * @param parent
	 * @param remote
	 */
	public UNOHeadingElement(InternalNode parent, XInterface remote) {
		super(parent, remote);
	}

	/**
	 * getNodeName method for HeadingType.
	 */
	public String getNodeName() {
		return "text:h";
	}


	/**
	 * getAttribute method for HeadingType.
	 */
	public String getAttribute(String name) {
		String value = null;
		// The attribute name is matched case-insensitively; any name other than text:outline-level
		// goes to UNOParagraphElement.
		if (name.equalsIgnoreCase("text:outline-level")) {
			// A paragraph without a level gives the string "-1" here.
			value = String.valueOf(this.getHeadingLevel());
		} else {
			value = super.getAttribute(name);
		}
		return  value;
	}


	/**
	 * SetAttribute method for HeadingType.
	 */
	public void setAttribute(String name, String value) throws DOMException {
		if (name.equalsIgnoreCase("text:outline-level")) {
			// Integer.valueOf throws NumberFormatException on a non-numeric value. The level is
			// one-based, so "2" selects rule index 1.
			setHeadingLevel(Integer.valueOf(value));

		} else {
			super.setAttribute(name, value);
		}

	}

	/**
	 * Get heading level for HeadingType.
	 */
	public int getHeadingLevel() {
		// Return the outline level
		int result = -1;
		// A value of 0 or more is shifted by one, so 0 becomes 1. Any negative value yields -1.
		int level = ParagraphType.getHeadingLevel(remoteNode);
		if (level >= 0) {
			result = level+1;
		}
		return result;
	}


	/**
	 * Sets the heading level for HeadingType.
	 */
	public void setHeadingLevel(int level) {
			XPropertySet xPropSet = UnoRuntime.queryInterface(XPropertySet.class,
					remoteNode);


			try {
				// Get the chapter numbering rules
				Document document = (Document)remoteNode.getOwnerDocument();
				// Chapter numbering rules belong to the owner document, not to the paragraph, so
				// the lookup starts from the document.
				XChapterNumberingSupplier chapterns = UnoRuntime.queryInterface(XChapterNumberingSupplier.class, document);

			    // The rules are indexed from zero, so level 1 reads index 0. A level outside the
			    // rule range raises IndexOutOfBoundsException, which is caught below.
			    XIndexAccess accessor = chapterns.getChapterNumberingRules();

			    // Get the rule for the level specified
			    PropertyValue[] values = (PropertyValue[]) accessor.getByIndex(level-1);

			    // Extract the HeadingStyleName
			    for (int i=0; i<values.length; i++) {
			    	// Each rule is an array of named values, and only the HeadingStyleName entry
			    	// is used. If no entry has that name, the paragraph style stays unchanged.
			    	if (values[i].Name.equalsIgnoreCase("HeadingStyleName")) {
			    		// Set the ParaStyleName with the value found
			    		xPropSet.setPropertyValue("ParaStyleName", values[i].Value);
			    	}
			    }

			} catch (UnknownPropertyException e) {
				// Every failure is only logged with the method name and level and then swallowed.
				// The caller gets no exception and the paragraph keeps its previous style.
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[]{"setHeadingLevel",new Integer(level) }));
				e.printStackTrace();
			} catch (WrappedTargetException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[]{"setHeadingLevel",new Integer(level) }));
				e.printStackTrace();
			} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[]{"setHeadingLevel",new Integer(level) }));
				e.printStackTrace();
			} catch (PropertyVetoException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[]{"setHeadingLevel",new Integer(level) }));
				e.printStackTrace();
			} catch (com.sun.star.lang.IllegalArgumentException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[]{"setHeadingLevel",new Integer(level) }));
				e.printStackTrace();
			}

	}

}
