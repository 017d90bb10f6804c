package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOCreatorFieldElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNODateFieldElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOPageCountFieldElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOPageNumberFieldElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTimeFieldElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOUserFieldElement;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * An ODFTextFieldCollection provides a ODF NodeList view
 * text fields.
 * 
 *
 */
public class ODFTextFieldCollection 
    implements ODFCollection {
  /** Container of the text fields **/
  private XEnumerationAccess container;
  
  /** Document that owns this collection **/
  private WriterDocumentImpl doc;
  
  /** The LOGGER object **/
  private static final ILogger LOGGER = LoggerAdvisor.getLogger(ODFTextFieldCollection.class);

  /** Constructs a new ODFTextFieldCollection **/
  public ODFTextFieldCollection(WriterDocumentImpl doc) {
    this.doc = doc;
    // The fields come from the remote document model. Only the enumeration access is kept, so
    // every call walks the live set of fields.
    XTextFieldsSupplier tfSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, doc.getInternalNode().getRemoteNode());
    container = tfSupplier.getTextFields();
  }
  
  /** Not supported **/
  public Node namedItem(String id) {
      throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));    
  }
  
  /** Number of text fields **/
  public int getLength() {
    // A fresh enumeration on each call keeps the count current with added or removed fields, at a
    // cost linear in the number of fields.
    XEnumeration enumeration = container.createEnumeration();
    int n = 0;
    while (enumeration.hasMoreElements()) {
      try {
        enumeration.nextElement();
      } catch (com.sun.star.uno.Exception ex) {
        // If advancing fails, counting stops and the number of fields consumed so far is returned.
        break;
      }
      n++;
    }
    return n;
  }
  
  /** Not supported **/
  public String[] getNames() {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));    
  }
  
  /** Returns the item at the given index **/
  public Node item(int index) {
    // Lookup is by position, so each call walks a new enumeration from the start and costs time
    // linear in the index.
    XEnumeration enumeration = container.createEnumeration();
    Object obj = null;
    try {
      int i = 0;
      while (i <= index && enumeration.hasMoreElements()) {
        // every element up to the index has to be consumed from the enumeration
        obj = enumeration.nextElement();
        // Only the element at the index is mapped to a DOM node, chosen by the first UNO service
        // it supports. A field of any other service has no DOM node and gives null.
        if (i == index) {
          XServiceInfo serviceInfo = (XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class, obj);
          if (serviceInfo.supportsService("com.sun.star.text.textfield.User")) {
            InternalNode n = new UNOUserFieldElement(null, serviceInfo);
            return createNode(n);
          } else if (serviceInfo.supportsService("com.sun.star.text.textfield.DateTime")) {
            XPropertySet props = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, obj);
            // DateTime fields cover both kinds: IsDate true gives a date element, false gives a
            // time element.
            Object test = props.getPropertyValue("IsDate");        
            if (AnyConverter.toBoolean(test)) {
              InternalNode n = new UNODateFieldElement(null, serviceInfo);
              return createNode(n);
            } else {
              InternalNode n = new UNOTimeFieldElement(null, serviceInfo);
              return createNode(n);
            }
          } else if (serviceInfo.supportsService("com.sun.star.text.textfield.Author")) {
            InternalNode n = new UNOCreatorFieldElement(null, serviceInfo);
            return createNode(n);
          } else if (serviceInfo.supportsService("com.sun.star.text.textfield.PageCount")) {
            InternalNode n = new UNOPageCountFieldElement(null, serviceInfo);
            return createNode(n);
          } else if (serviceInfo.supportsService("com.sun.star.text.textfield.PageNumber")) {
            InternalNode n = new UNOPageNumberFieldElement(null, serviceInfo);
            return createNode(n);
          }
          return null;
        }
        i++;
      }
      // Reached for a negative index or an index at or past the field count.
      throw new IndexOutOfBoundsException();
    }  catch (com.sun.star.uno.Exception ex) {
      // UNO failures while enumerating or reading IsDate are logged and reported as
      // NOT_SUPPORTED_ERR.
      LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[]{"item"}));
      throw new DOMException(DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));    
    }
  }
  
  /** Create the DOM node associated with the given internal node **/
  private Node createNode(InternalNode n) {
    // The factory builds the DOM node with this collection's document as owner.
    return doc.getODFDOMFactory().createNode(doc, n);
  }
}
