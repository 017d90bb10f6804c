package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.writer.impl.StyleFamilesJointer;
import com.ibm.productivity.tools.dom.internal.writer.impl.StyleFamilesJointer.StyleWithFamily;
import com.ibm.productivity.tools.dom.internal.writer.impl.StyleHelper;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XNameContainer;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.style.XStyle;
import com.sun.star.style.XStyleFamiliesSupplier;
import com.sun.star.uno.UnoRuntime;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * The Class UNOStylesElement provides access for style family collection
 */
public class UNOStylesElement extends InternalElement {

  /**
   * Built on the same StyleHelper that getStyle uses, so traversal and lookup read the same family
   * collections.
   */
  private StyleFamilesJointer styleJointer;
  private StyleHelper styleHelper;
  private static final ILogger LOGGER = LoggerAdvisor.getLogger(UNOStylesElement.class);

  /**
   * Instantiates a new uNO styles element.
   * 
   * @param parent
   *          the parent
   * @param xFamiliesSupplier
   *          the xinterface throughs the XStyleFamiliesSupplier interface
   */
  public UNOStylesElement(InternalNode parent, XStyleFamiliesSupplier xFamiliesSupplier) {
    super(parent, xFamiliesSupplier);
    // The helper must exist before the jointer, which takes it in its constructor.
    styleHelper = new StyleHelper(xFamiliesSupplier.getStyleFamilies());
    styleJointer = new StyleFamilesJointer(styleHelper);
  }

  public Node appendChild(Node newChild) throws DOMException {
    return null;
  }

  public Node cloneNode(boolean deep) {
    return null;
  }
  
  /** 
   * This method is used to get the first style in the family collection.
   */
  public Node getFirstChild() {
    // The jointer reports a UNO family name. It is mapped back to the ODF name because
    // createStyleElement only recognizes the ODF names "text" and "paragraph".
    StyleWithFamily s = styleJointer.getFirstStyle();
    if (s != null) {
      return createStyleElement(s.getStyle(), ODFUNOFamilyMapper.getODFFamily(s.getFamily()));
    }
    return null;
  }
  
  /** 
   * This method create a style node with the given family from the UNO style
   * 
   */
  private InternalNode createStyleElement(XStyle xStyle, String family) {
    // Only the ODF families "text" and "paragraph" produce a node; any other family returns null.
    // A style named "Default Text" is wrapped in UNODefaultStyleElement, which gets both the raw
    // style and the family-specific element.
    if (family.equals("text")) {
      if (xStyle.getName().equals("Default Text")) //$NON-NLS-1$
        return new UNODefaultStyleElement(this, xStyle, new UNOTextStyleElement(this, xStyle));
      else
        return new UNOTextStyleElement(this, xStyle);
    } else if (family.equals("paragraph")) {
      if (xStyle.getName().equals("Default Text")) //$NON-NLS-1$
        return new UNODefaultStyleElement(this, xStyle, new UNOParaStyleElement(this, xStyle));
      else
        return new UNOParaStyleElement(this, xStyle);
    }   
    return null;
  }
  
  /** 
   * This method is used to get the last style in the family collection.
   */
  public Node getLastChild() {
    StyleWithFamily s = styleJointer.getLastStyle();
    if (s != null) {
      return createStyleElement(s.getStyle(), ODFUNOFamilyMapper.getODFFamily(s.getFamily()));
    }
    return null;
  }
  
  /**
   * Method goes to the next odf style after the given style in the given family.
   * Returns null if there is no next style.
   */
  public Node getNextStyle(String styleName, String family) throws NoSuchElementException, WrappedTargetException {
    // The ODF family is mapped to its UNO name for the lookup, and the result's UNO family is
    // mapped back to ODF for node creation. A null from the jointer means there is no further
    // style.
    StyleWithFamily s = styleJointer.getNextStyle(styleName, ODFUNOFamilyMapper.getUNOFamily(family));
    if (s != null) {
      return createStyleElement(s.getStyle(), ODFUNOFamilyMapper.getODFFamily(s.getFamily()));
    }
    return null;
  }
  
  /**
   * Method goes to the previous odf style before the given style in the given family.
   * Returns null if there is no previous style.
   */
  public Node getPrevStyle(String styleName, String family) throws NoSuchElementException, WrappedTargetException {
    // Same mapping as getNextStyle, walking backwards.
    StyleWithFamily s = styleJointer.getPrevStyle(styleName, ODFUNOFamilyMapper.getUNOFamily(family));
    if (s != null) {
      return createStyleElement(s.getStyle(), ODFUNOFamilyMapper.getODFFamily(s.getFamily()));
    }
    return null;
  }
  
  public Node getNextSibling() {
    return null;
  }

  public String getNodeName() {
    return "office:styles";
  }

  public Node getPreviousSibling() {
    return null;
  }

  public boolean hasAttributes() {
    return false;
  }

  public boolean hasChildNodes() {
    return false;
  }

  public Node insertBefore(Node newChild, Node refChild)
      throws DOMException {
    return null;
  }

  public Node removeChild(Node oldChild) throws DOMException {
    return null;
  }

  public Node replaceChild(Node newChild, Node oldChild)
      throws DOMException {
    return null;
  }
  
  public void dispose() {
  }
  
  /**
   * This method returns a certain InternalNode for a given index and style
   * family name. The first node has index 0.
   * 
   * @param familyName
   *            the family name (supported values are "paragraph" and "text")
   * @param index
   *            the index
   * @return the internalNode for the style (null if the family isn't supported)
   * @throws DOMException if the style can't be retrieved
   */
  public InternalNode getStyle(String familyName, int index) throws DOMException {
    InternalNode internalNode = null;
    XStyle xFamilyStyle = null;
    try {
      XNameContainer xNameCont = styleHelper.getFamily(ODFUNOFamilyMapper.getUNOFamily(familyName));
      // A DOMException thrown here is caught by the catch below and rethrown as NOT_SUPPORTED_ERR,
      // so callers see that code rather than INDEX_SIZE_ERR.
      if ((index < 0) || (index > xNameCont.getElementNames().length))
        throw new DOMException(
                DOMException.INDEX_SIZE_ERR,
                ODFDOMMessageFormatter.formatMessage(
                		"INDEX_SIZE_ERR",null)); //$NON-NLS-1$
      // Picks the name at position index in the container's element name order. The element is
      // then queried for XStyle, because getByName returns an untyped element.
      xFamilyStyle = UnoRuntime.queryInterface(
              com.sun.star.style.XStyle.class, xNameCont.getByName(xNameCont
                      .getElementNames()[index]));
                      
    } catch (Exception e) {
      // Any failure, including an unknown family or a failed lookup, is logged and surfaced as a
      // DOMException.
      LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"getStyle", e.toString()}));
      throw new DOMException(
              DOMException.NOT_SUPPORTED_ERR,
              ODFDOMMessageFormatter.formatMessage(
		       "NOT_SUPPORTED_ERR",null)); //$NON-NLS-1$
    }
    // queryInterface yields null when the element lacks XStyle; in that case null is returned
    // instead of a node.
    if (xFamilyStyle != null) {
      // The ODF name passed in is used as given, so an unsupported family yields null from
      // createStyleElement.
      internalNode = createStyleElement(xFamilyStyle, familyName);
    }
    return internalNode;
  }

  /**
   * This method returns a certain InternalNode for a given style name and
   * style family name.
   * @param familyName
   *            the family name (supported values are "paragraph" and "text")
   * @param styleName
   *            the name of the style of the InternalNode
   *            which should be returned
   * @return the internalNode for the style (null if the family isn't supported)
   * @throws DOMException if there is no style with the given name
   */
  public InternalNode getStyle(String familyName, String styleName)
  throws Exception {
    XStyle xFamilyStyle = null;
    try {
      XNameContainer xNameCont = styleHelper.getFamily(ODFUNOFamilyMapper.getUNOFamily(familyName));
      // Any exception from the family lookup, from getByName or from the cast is logged and
      // rethrown as NOT_FOUND_ERR.
      xFamilyStyle = UnoRuntime.queryInterface(com.sun.star.style.XStyle.class, xNameCont.getByName(styleName));                 
    } catch (Exception e) {
      LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",new Object[]{"getStyle", e.toString()}));
      throw new DOMException(
              DOMException.NOT_FOUND_ERR,
              ODFDOMMessageFormatter.formatMessage(
                      "NOT_FOUND_ERR",null)); //$NON-NLS-1$
    }
    if (xFamilyStyle != null) {
      return createStyleElement(xFamilyStyle, familyName);
    }
    return null;
  }

  public String getAttribute(String name) {
    return null;
  }

  public void setAttribute(String name, String value) throws DOMException {
  }

  /**
   * Returns the jointer this element navigates with, not a copy.
   */
  public StyleFamilesJointer getStyleManager() {
    return styleJointer;
  }
}
