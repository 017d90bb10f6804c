/*
 * Represents the office:document element as a fixed node shaped like the body element. Attach and
 * detach refuse with false, getAttributes gives null and modified ignores every notification,
 * while ODFElementImpl supplies the rest.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.OfficeDocumentElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * <code>OfficeDocumentElementImpl</code> is the implementation
 * class of the ODF \<office:document\> element.
 * 
 *
 */
public class OfficeDocumentElementImpl extends
    ODFElementImpl implements OfficeDocumentElement {

  public OfficeDocumentElementImpl(ODFNodeImpl n, InternalElement internal) {
    super(n, internal);
  }
  
  public boolean attach(ODFNodeImpl parentNode, ODFNodeImpl previousNode) {
    return false;
  }
  
  public boolean detach() {
    return false;
  }
  
  public String getNodeName() {
    return "office:document";
  }  

  /**
   * Null rather than an empty map, so callers must check for null before reading attributes.
   */
  public NamedNodeMap getAttributes() {
    return null;
  }
  
  public void modified(Node modifiedNode) {
    return; //support nothing
  }
}
