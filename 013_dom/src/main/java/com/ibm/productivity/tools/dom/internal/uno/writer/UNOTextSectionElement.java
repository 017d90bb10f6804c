package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFElement;
import com.ibm.productivity.tools.dom.common.TextSectionElement;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.table.TableElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XNameAccess;
import com.sun.star.container.XNamed;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.table.XCell;
import com.sun.star.table.XCellRange;
import com.sun.star.table.XTableRows;
import com.sun.star.text.SectionFileLink;
import com.sun.star.text.XRelativeTextContentInsert;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextRange;
import com.sun.star.text.XTextSection;
import com.sun.star.text.XTextTable;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/** 
 * The astract text:section dom element
 * @see com.ibm.productivity.tools.dom.common.TextSectionElement
 */
public class UNOTextSectionElement extends InternalElement implements TextSectionElement {

	/**
	 * Logger object
	 */
	private static final ILogger LOGGER = LoggerAdvisor.getLogger(UNOTextSectionElement.class);

	/**
	 * @param parent parent node object
	 * @param node reference to UNO InternalElement object
	 */
	public UNOTextSectionElement(InternalNode parent, XInterface node) {
		super(parent, node);
	}

	/**
	 * getNodeName
	 * @return text:section
	 */
	public String getNodeName() {
		return "text:section";
	}

	/**getFirstChild
	 * @return first child node
	 * @throws DOMException
	 * @see org.w3c.dom.Node#getFirstChild()
	 */
	public Node getFirstChild() {
		com.sun.star.xml.unodom.Node firstNode = ((com.sun.star.xml.unodom.Node)remoteNode).getFirstChild();
		InternalElement node = null;
		if (firstNode == null) {
			return null;
		} else {
			// ParagraphType codes map to element classes: 0 is a heading, 1 a list block, 2 a
			// paragraph, 3 a table and 4 a nested section. Any other code yields null. Children
			// get this section as their parent.
			switch (ParagraphType.getParagraphType(firstNode)) {
			case 2:
				node = new UNOParagraphElement(this, firstNode);
				break;
			case 3:
				node = new UNOTableElement(this, firstNode);
				break;
			case 4:
				node = new UNOTextSectionElement(this, firstNode);
				break;
			case 1:
				node = new UNOListBlockElement(this, firstNode);
				break;
			case 0:
				node = new UNOHeadingElement(this, firstNode);
				break;
			}
		}
		return node;
	}

	/**
	 * getLastChild
	 * @return last child node
	 * @throws DOMException
	 * @see org.w3c.dom.Node#getLastChild()
	 */
	public Node getLastChild() {
		InternalElement node = null;
		com.sun.star.xml.unodom.Node lastNode = ((com.sun.star.xml.unodom.Node)remoteNode).getLastChild();
		if (lastNode == null) {
			return null;
		} else {
			switch (ParagraphType.getParagraphType(lastNode)) {
			case 2:
				node = new UNOParagraphElement(this, lastNode);
				break;
			case 3:
				node = new UNOTableElement(this, lastNode);
				break;
			case 4:
				node = new UNOTextSectionElement(this, lastNode);
				break;
			case 1:
				node = new UNOListBlockElement(this, lastNode);
				break;
			case 0:
				node = new UNOHeadingElement(this, lastNode);
				break;
			}
		}
		return node;
	}

	/**
	 * getPreviousSibling
	 * @return previous sibling node
	 * @throws DOMException
	 * @see org.w3c.dom.Node#getPreviousSibling()
	 */
	public Node getPreviousSibling() {
		InternalElement node = null;
		com.sun.star.xml.unodom.Node prevNode = ((com.sun.star.xml.unodom.Node)remoteNode).getPreviousSibling();

		if (prevNode == null) {
			// Directly under office:text, the element before the first body element is the user
			// field declarations element. It is built from the document's text field masters, and
			// null is returned when the document does not supply them.
			if (parentNode instanceof UNOOfficeTextElement) {
				XTextFieldsSupplier xTextFieldsSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(
						XTextFieldsSupplier.class, ((WriterDocument)getOwnerDocument()).getRemoteNode());
				if (xTextFieldsSupplier != null) {
					XNameAccess xTextFieldMasters = xTextFieldsSupplier.getTextFieldMasters();
					if (xTextFieldMasters != null) {
						return new UNOUserFieldDeclarationsElement(this, xTextFieldMasters);
					}
				}
			}
			return null;
		} else {
			// Siblings share this section's parent, so parentNode is passed rather than this.
			switch (ParagraphType.getParagraphType(prevNode)) {
			case 2:
				node = new UNOParagraphElement(parentNode, prevNode);
				break;
			case 3:
				node = new UNOTableElement(parentNode, prevNode);
				break;
			case 4:
				node = new UNOTextSectionElement(parentNode, prevNode);
				break;
			case 1:
				node = new UNOListBlockElement(parentNode, prevNode);
				break;
			case 0:
				node = new UNOHeadingElement(parentNode, prevNode);
				break;
			}
		}
		return node;
	}

	/**
	 * getNextSibling
	 * @return next sibling node
	 * @throws DOMException
	 * @see org.w3c.dom.Node#getNextSibling()
	 */
	public Node getNextSibling() {
		InternalElement node = null;
		com.sun.star.xml.unodom.Node nextNode = ((com.sun.star.xml.unodom.Node)remoteNode).getNextSibling();
		if (nextNode == null) {
			return null;
		} else {
			switch (ParagraphType.getParagraphType(nextNode)) {
			case 2:
				node = new UNOParagraphElement(parentNode, nextNode);
				break;
			case 3:
				node = new UNOTableElement(parentNode, nextNode);
				break;
			case 4:
				node = new UNOTextSectionElement(parentNode, nextNode);
				break;
			case 1:
				node = new UNOListBlockElement(parentNode, nextNode);
				break;
			case 0:
				node = new UNOHeadingElement(parentNode, nextNode);
				break;
			}
		}
		return node;
	}

	/**
	 * insertBefore
	 * @param newChild the new node to put in the child list
	 * @param refChild the reference node
	 * @return ODFElement the node being inserted
	 * @exception DOMException
	 * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node,org.w3c.dom.Node)
	 */
	public Node insertBefore(Node newChild, Node refChild) throws DOMException {

		XTextDocument unoDoc = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class,
				((com.sun.star.xml.unodom.Node)this.remoteNode).getOwnerDocument());
		XText	x_Text = unoDoc.getText();

		XTextRange xTextRange = null;
		if (newChild instanceof UNOParagraphElement) {
			//[the case of inserting empty paragraph] 
			//empty paragraph to ODF Writer will be a black control character
			//and addition of a new ODFParagraphElement means insert of a new text:p element (paragraph)

			//Get paragraph style which needed to insert
			XPropertySet xPropertySet = refChild == null ? null : (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, ((InternalNode)refChild).getRemoteNode());
			String ParaStyleName = null;
			try {
				if (xPropertySet != null)
					ParaStyleName = (String)xPropertySet.getPropertyValue("ParaStyleName");
			} catch (UnknownPropertyException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
						new Object[]{"insertBefore", e.toString()}));
				e.printStackTrace();
			} catch (WrappedTargetException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
						new Object[]{"insertBefore", e.toString()}));
				e.printStackTrace();
			}
			//Get TextRange to insert
			XTextRange oInsertRange = null;
			if (refChild == null ) {
				//Paragraph to insert is appended
				oInsertRange = ((XTextContent) UnoRuntime.queryInterface(XTextContent.class, this.remoteNode)).getAnchor().getEnd();
			} else {
				//check previous sibling node
				if(refChild.getPreviousSibling() == null){
					// When refChild is the first child, the break goes at the start of refChild's
					// own anchor. Otherwise it is appended at the previous sibling's anchor, which
					// places the new paragraph between that sibling and refChild.
					oInsertRange = ((XTextContent) UnoRuntime.queryInterface(XTextContent.class, ((InternalNode)refChild).getRemoteNode())).getAnchor().getStart();
				} else {
					oInsertRange = ((XTextContent) UnoRuntime.queryInterface(XTextContent.class, ((InternalNode)refChild.getPreviousSibling()).getRemoteNode())).getAnchor();
				}
			}
			try {
				//Insert control character at the position of paragraph to need to insert 
				oInsertRange.getText().insertControlCharacter(oInsertRange , com.sun.star.text.ControlCharacter.APPEND_PARAGRAPH, false);
			} catch(com.sun.star.lang.IllegalArgumentException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
						new Object[]{"insertBefore", e.toString()}));
				e.printStackTrace();
			}

			//Set style to inserted paragraph
			XInterface xRefChild = (XInterface)UnoRuntime.queryInterface(XInterface.class, ((InternalNode)(refChild == null ? getLastChild() : refChild.getPreviousSibling())).getRemoteNode());
			xPropertySet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xRefChild);
			try {
				if(ParaStyleName != null)
					xPropertySet.setPropertyValue( "ParaStyleName", ParaStyleName );	//set the same param
			} catch (UnknownPropertyException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
						new Object[]{"insertBefore", e.toString()}));
				e.printStackTrace();
			} catch (PropertyVetoException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
						new Object[]{"insertBefore", e.toString()}));
				e.printStackTrace();
			} catch (com.sun.star.lang.IllegalArgumentException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
						new Object[]{"insertBefore", e.toString()}));
				e.printStackTrace();
			} catch (WrappedTargetException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
						new Object[]{"insertBefore", e.toString()}));
				e.printStackTrace();
			}

			// The returned paragraph wraps the node found as refChild's previous sibling (or this
			// section's last child when appending), which is the newly inserted paragraph.
			return new UNOParagraphElement(this, xRefChild);

		}
		else
		{
			//Get UNO TextContent object which needed to insert

			XTextContent xInsertTextContent = (XTextContent) UnoRuntime.queryInterface(XTextContent.class, ((InternalElement)newChild).getRemoteNode());

			//Get TextRange to insert
			if (refChild == null) {
				//Paragraph to insert is appended
				xTextRange = ((XTextContent) UnoRuntime.queryInterface(XTextContent.class, this.remoteNode)).getAnchor();
				// With no refChild, the content is inserted at the end of this section's anchor,
				// with absorb true, and this path returns without reparenting newChild or hiding
				// table rows.
				XTextRange xEnd = xTextRange.getEnd();

				try {
					// insert the text content at the end of this section
					x_Text.insertTextContent( xEnd, xInsertTextContent, true );
				} catch (com.sun.star.lang.IllegalArgumentException e) {
					LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
							new Object[]{"insertBefore", e.toString()}));
					e.printStackTrace();
					return null;
				}
			} else {

				if(refChild instanceof UNOParagraphElement)
				{
					//insert new content before the content specified

					xTextRange = (XTextRange) UnoRuntime.queryInterface(XTextRange.class, ((InternalNode)refChild).getRemoteNode());
					try {
						// insert the text content at the start of the reference paragraph
						x_Text.insertTextContent( xTextRange.getStart(), xInsertTextContent, true );
					} catch (com.sun.star.lang.IllegalArgumentException e) {
						LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
								new Object[]{"insertBefore", e.toString()}));
						e.printStackTrace();
					}
				} else {
					//insert new content after the previous sibling specified
					InternalNode oPreviousSibling = (InternalNode)refChild.getPreviousSibling();
					// A previous paragraph sibling gives a usable range. Inserting at its end
					// places the new content between that paragraph and refChild.
					if( oPreviousSibling != null && oPreviousSibling instanceof UNOParagraphElement) {
						xTextRange = (XTextRange) UnoRuntime.queryInterface(XTextRange.class, oPreviousSibling.getRemoteNode());
						try {
							x_Text.insertTextContent( xTextRange.getEnd(), xInsertTextContent, true );
						} catch (com.sun.star.lang.IllegalArgumentException e) {
							LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
									new Object[]{"insertBefore", e.toString()}));
							e.printStackTrace();
							return null;
						}
					} else {
						try {
							// Neither refChild nor its previous sibling is a paragraph, so there
							// is no text position to insert at. A temporary paragraph is put
							// directly before refChild, the content is inserted at its start, and
							// the temporary paragraph is then removed. Removal must come last,
							// because the insert range belongs to that paragraph.
							XTextContent xTextContent = (XTextContent) UnoRuntime.queryInterface(XTextContent.class, ((InternalNode)refChild).getRemoteNode());
							XRelativeTextContentInsert xRelativeTextContentInsert = (XRelativeTextContentInsert) UnoRuntime.queryInterface(XRelativeTextContentInsert.class, x_Text);

							XMultiServiceFactory xMultiServiceFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(
									XMultiServiceFactory.class, ((com.sun.star.xml.unodom.Node)this.remoteNode).getOwnerDocument());

							XTextContent xParagraph = (XTextContent)UnoRuntime.queryInterface(XTextContent.class, xMultiServiceFactory.createInstance("com.sun.star.text.Paragraph"));

							xRelativeTextContentInsert.insertTextContentBefore(xParagraph, xTextContent); 

							xTextRange = ((XTextRange) UnoRuntime.queryInterface(XTextRange.class, xParagraph));
							x_Text.insertTextContent(xTextRange.getStart(), xInsertTextContent, true);
							x_Text.removeTextContent(xParagraph);
							
						} catch (com.sun.star.uno.Exception e) {
							LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
									new Object[]{"insertBefore", e.toString()}));
							e.printStackTrace();
							return null;
						}
					}
				}
				((InternalElement)newChild).setParentNode(this);

				if(newChild instanceof UNOTableElement)
				{
					//text:table
					//hide the first row and its first cell from the DOM view
					XTextTable xTextTable = (XTextTable) UnoRuntime.queryInterface( XTextTable.class, xInsertTextContent);
					try {
						XTableRows xTableRows = xTextTable.getRows();	
						XPropertySet xPropertySetRow =	(XPropertySet) com.sun.star.xml.unodom.StandardNode.queryInterface(XPropertySet.class, xTableRows.getByIndex(0));
						xPropertySetRow.setPropertyValue("IsVisibleToDOM", new Boolean(false));
						XCellRange xCellRange = (XCellRange) UnoRuntime.queryInterface(XCellRange.class, xTextTable);
						XCell xCell = xCellRange.getCellByPosition(0,0);
						XPropertySet xPropertySetCell = (XPropertySet) com.sun.star.xml.unodom.StandardNode.queryInterface(XPropertySet.class, xCell);

						xPropertySetCell.setPropertyValue("IsVisibleToDOM", new Boolean(false));

					} catch (com.sun.star.uno.Exception e) {
						LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
								new Object[]{"insertBefore", e.toString()}));
						e.printStackTrace();
						return null;
					}
				}
			}
		}
		return newChild;
	}

	/**
	 * insertParagraphBefore
	 * @param refChild the reference node
	 * @return ODFElement new node to be created
	 * @exception DOMException
	 * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node,org.w3c.dom.Node)
	 */
	public Node insertParagraphBefore(Node refChild) throws DOMException {

		InternalNode newNode = null;
		XTextDocument unoDoc = (XTextDocument) UnoRuntime.queryInterface(
				XTextDocument.class, ((com.sun.star.xml.unodom.Node)this.remoteNode).getOwnerDocument());
		XText	x_Text = unoDoc.getText();

		XTextRange oInsertRange = null;
		// With no refChild, an APPEND_PARAGRAPH break is placed at the end of this section's
		// anchor, and the new paragraph is taken to be the section's last child. That child is
		// returned even if the insertion was only logged as a failure.
		if (refChild == null ) {
			//Paragraph to insert is appended
			oInsertRange = ((XTextContent) UnoRuntime.queryInterface(XTextContent.class, this.remoteNode)).getAnchor().getEnd();

			try {
				//Insert control character at the position of paragraph to need to insert 
				x_Text.insertControlCharacter(oInsertRange , com.sun.star.text.ControlCharacter.APPEND_PARAGRAPH, false);
			} catch(com.sun.star.lang.IllegalArgumentException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
						new Object[]{"insertParagraphBefore", e.toString()}));
				e.printStackTrace();
			}
			newNode = (InternalNode)getLastChild();
		} else if (refChild instanceof UNOParagraphElement) {
			//insert new content before the content specified
			oInsertRange = (XTextRange) UnoRuntime.queryInterface(XTextRange.class, ((InternalNode)refChild).getRemoteNode());
			try {
				//Insert control character at the position of paragraph to need to insert 
				x_Text.insertControlCharacter(oInsertRange.getStart() , com.sun.star.text.ControlCharacter.PARAGRAPH_BREAK, false);
				newNode = (InternalNode)refChild.getPreviousSibling();
			} catch(com.sun.star.lang.IllegalArgumentException e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
						new Object[]{"insertParagraphBefore", e.toString()}));
				e.printStackTrace();
			}
		} else {
			try {
				XTextContent xOValTextContent = (XTextContent) UnoRuntime.queryInterface(XTextContent.class, ((InternalNode)refChild).getRemoteNode());
				XRelativeTextContentInsert xRelativeTextContentInsert = (XRelativeTextContentInsert) UnoRuntime.queryInterface(XRelativeTextContentInsert.class, x_Text);

				XMultiServiceFactory xMultiServiceFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(
						XMultiServiceFactory.class, ((com.sun.star.xml.unodom.Node)this.remoteNode).getOwnerDocument());

				// Before any other kind of content, a Paragraph service object is inserted
				// relative to refChild. The new node is then read back as refChild's previous
				// sibling.
				XTextContent xParagraph = (XTextContent)UnoRuntime.queryInterface(XTextContent.class, xMultiServiceFactory.createInstance("com.sun.star.text.Paragraph"));

				xRelativeTextContentInsert.insertTextContentBefore(xParagraph, xOValTextContent); 
				newNode = (InternalNode)refChild.getPreviousSibling();
			} catch (com.sun.star.uno.Exception e) {
				LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
						new Object[]{"insertParagraphBefore", e.toString()}));
				e.printStackTrace();
				return null;
			}
		}
		return newNode;
	}


	/**
	 * replaceChild
	 * @param newChild the new node to put in the child list
	 * @param oldChild the node being replaced in the list
	 * @return Node the node replaced
	 * @exception DOMException
	 * @see org.w3c.dom.Node#replaceChild(org.w3c.dom.Node,org.w3c.dom.Node)
	 */
	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {

		return null; 

	}

	/**
	 * removeChild
	 * @param oldChild the child to be removed from the list
	 * @return Node the node being deleted
	 * @exception DOMException
	 * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
	 */
	public Node removeChild(Node oldChild) throws DOMException {

		XTextDocument unoDoc = (XTextDocument) UnoRuntime.queryInterface(
				XTextDocument.class, ((com.sun.star.xml.unodom.Node)this.remoteNode).getOwnerDocument());
		XText	x_Text = unoDoc.getText();

		InternalNode end = null;

		try {
			if(oldChild instanceof UNOTextSectionElement) {

				//End of oldChild 
				end = (InternalNode)oldChild.getLastChild();
				if (end != null) {
					while (true){
						if(end.getPreviousSibling() == null)
							break;
						x_Text.removeTextContent((XTextContent) UnoRuntime.queryInterface(XTextContent.class, end.getRemoteNode()));
						end = (InternalNode)oldChild.getLastChild();
						// The last child is fetched again after each removal, because the removed
						// node no longer belongs to the section.
						if(end == null) {
							break;
						}
					}
				}
			}
			//oldChild
			x_Text.removeTextContent(
					(XTextContent) UnoRuntime.queryInterface(XTextContent.class,
							((InternalNode)oldChild).getRemoteNode()));

			// end is null when oldChild is not a section or has no children, so then only oldChild
			// itself is removed.
			if (end != null) {
				x_Text.removeTextContent(
						(XTextContent) UnoRuntime.queryInterface(XTextContent.class,
								end.getRemoteNode()));
			}
			return oldChild;
		} catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[]{"removeChild", e.toString()}));
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * appendChild
	 * @param newChild the new node to add to the child list
	 * @return Node the node added
	 * @exception DOMException
	 * @see org.w3c.dom.Node#appendChild(org.w3c.dom.Node)
	 */
	public Node appendChild(Node newChild) throws DOMException {
		return null; 
	}

	/**
	 * hasChildNodes
	 * @return boolean value
	 * @throws DOMException
	 * @see org.w3c.dom.Node#hasChildNodes()
	 */
	public boolean hasChildNodes() {
		return getFirstChild() != null;
	}

	/**
	 * cloneNode
	 * @return exception determined 
	 * @throws DOMException
	 * @see org.w3c.dom.Node#cloneNode(boolean)
	 */
	public Node cloneNode(boolean filter) {
		return null;    
	}

	@Override
	public String getAttribute(String name) {

		XPropertySet xProps = (XPropertySet) UnoRuntime.queryInterface( XPropertySet.class, remoteNode );
		XNamed x_Name = null;
		String value = null;
		try {
			// Attribute names are matched ignoring case. An unrecognised name, or an
			// UnknownPropertyException (which is only logged), returns null.
			if(name.equalsIgnoreCase("text:name")){

				//text:name
				x_Name = (XNamed)UnoRuntime.queryInterface(XNamed.class , this.remoteNode);
				value = x_Name.getName();
			} else if(name.equalsIgnoreCase("text:protected")){

				//text:protected
				Object obj = xProps.getPropertyValue("IsProtected");
				// String.valueOf and concatenation with "" both render a null property as the text
				// "null", not as a Java null.
				value = String.valueOf(obj);
			} else if(name.equalsIgnoreCase("text:display")){

				//text:display
				Object obj = xProps.getPropertyValue("IsVisible");
				value = obj + "";
			} else if(name.equalsIgnoreCase("text:condition")){

				//text:condition
				Object obj = xProps.getPropertyValue("Condition");
				value = obj + "";
			} 
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[]{"getAttribute", e.toString()}));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[]{"getAttribute", e.toString()}));
			// Only a WrappedTargetException is surfaced to the caller, as NOT_SUPPORTED_ERR.
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR , ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
		}
		return value;
	}

	/**
	 * setAttribute
	 * @param name the name of the attribute to create or alter
	 * @param value value to set in string form
	 * @see org.w3c.dom.Element#setAttribute(java.lang.String, java.lang.String)
	 */
	public void setAttribute(String name, String value) throws DOMException {

		XPropertySet xProps = (XPropertySet) UnoRuntime.queryInterface( XPropertySet.class, remoteNode );
		try {
			// Unrecognised attribute names are ignored without an error. Any UNO failure is
			// rethrown as NOT_SUPPORTED_ERR.
			if(name.equalsIgnoreCase("text:name")){

				//text:name
				((XNamed)UnoRuntime.queryInterface(XNamed.class , this.remoteNode)).setName(value);
			} else if(name.equalsIgnoreCase("text:protected")){

				//text:protected
				xProps.setPropertyValue("IsProtected" , Boolean.valueOf(value));

			} else if(name.equalsIgnoreCase("text:display")){

				//text:display
				xProps.setPropertyValue("IsVisible" , Boolean.valueOf(value));
			} else if(name.equalsIgnoreCase("text:condition")){

				//text:condition
				xProps.setPropertyValue("Condition" , value);
			} 
		} catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[]{"setAttribute", e.toString()}));
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR , ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
		}
	}

	/**
	 * UNO API specific
	 * @param fileURL file URL specified
	 * @param fileFilter file filter to use specified
	 */
	public void setFileLink(String fileURL, String fileFilter)
	{
		XPropertySet xProps = (XPropertySet) UnoRuntime.queryInterface( XPropertySet.class, remoteNode );
		try {

			// FileURL and FilterName are set together in one SectionFileLink struct, because
			// FileLink is written as a single property value.
			SectionFileLink sectionFileLink = new SectionFileLink();
			sectionFileLink.FileURL = fileURL;
			sectionFileLink.FilterName = fileFilter;

			xProps.setPropertyValue("FileLink", sectionFileLink);
		} catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[]{"setFileLink", e.toString()}));
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR , ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
		}

	}

	/**dispose
	 * @see ODFElement#dispose()
	 */
	@Override
	public void dispose() {
	}

	/**
	 * getContent
	 * @return this object's content
	 * @throws DOMException
	 * @see TextSectionElement#getContent()
	 */
	public String getContent() {
		XTextContent xText_Content = (XTextContent)UnoRuntime.queryInterface(XTextContent.class, this.remoteNode);
		// The content is the plain string of the section's whole anchor range, taken across all of
		// its paragraphs.
		return xText_Content.getAnchor().getString();
	}

	/**
	 * getDisplay
	 * @return display
	 * @throws DOMException
	 * @see TextSectionElement#getDisplay()
	 */
	public boolean getDisplay() {
		// TODO UNO API Implementation
		return false;
	}

	/**getName
	 * @return name of this object
	 * @throws DOMException
	 * @see TextSectionElement#getName()
	 */
	public String getName() {
		// TODO UNO API Implementation
		return null;
	}

	/**getProtected
	 * @return protected value
	 * @throws DOMException
	 * @see TextSectionElement#getProtected()
	 */
	public boolean getProtected() {
		// TODO UNO API Implementation
		return false;
	}

	/**importFile
	 * @param fileName the filename to be imported
	 * @throws DOMException
	 * @see TextSectionElement#importFile(String)
	 */
	public void importFile(String fileName) {
		// TODO UNO API Implementation
	}

	/**insertEmptyTableBefore
	 * Insert a new empty TableElement object before the reference object.
	 * ref object is null, insert it at the end of parent object.
	 * @param rows number of rows in table
	 * @param cols number of columns in table
	 * @param ref existing OdfElement object to reference to when inserting
	 * @return new TableElement object can be inserted
	 * @see TextSectionElement#insertEmptyTableBefore(int, int, ODFElement)
	 */
	public TableElement insertEmptyTableBefore(int rows, int cols,
			ODFElement ref) throws DOMException {
		// Rows and columns must each be in 0..255 inclusive. Example: rows 256 or cols -1 throws
		// INDEX_SIZE_ERR before any UNO object is created.
		if(rows < 0 || (rows > 255)  || (cols < 0 || (cols > 255)))
		{
			throw new DOMException(DOMException.INDEX_SIZE_ERR , ODFDOMMessageFormatter.formatMessage("INDEX_SIZE_ERR", null));
		}

		XMultiServiceFactory xMultiServiceFactory = null;
		Object xObj = null;
		xMultiServiceFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class , ((WriterDocument)getOwnerDocument()).getRemoteNode());

		XTextDocument unoDoc = (XTextDocument) UnoRuntime.queryInterface(
				XTextDocument.class, ((com.sun.star.xml.unodom.Node)this.remoteNode).getOwnerDocument());
		XText	x_Text = unoDoc.getText();

		try {

			xObj = xMultiServiceFactory.createInstance("com.sun.star.text.TextTable");

			//XTextTable
			XTextTable xTextTable = (XTextTable)UnoRuntime.queryInterface( XTextTable.class , xObj);

			//Row number and column number initialization
			xTextTable.initialize( rows, cols);
			//insert
			com.sun.star.text.XTextRange oInsertRange = null;
			// A null ref appends at the end of this section's anchor. Otherwise the table goes at
			// the start of ref's anchor, which means ref must be an ODFElementImpl that wraps an
			// InternalNode.
			if (ref == null) {
				//Table to insert is appended
				oInsertRange = ((com.sun.star.text.XTextContent) UnoRuntime.queryInterface(
						com.sun.star.text.XTextContent.class, this.remoteNode)).getAnchor().getEnd();
			} else {
				oInsertRange = ((com.sun.star.text.XTextContent) UnoRuntime.queryInterface(
						com.sun.star.text.XTextContent.class, ((InternalNode)((ODFElementImpl)ref).getInternalNode()).getRemoteNode())).getAnchor().getStart();
			}
			// Insertion is done with absorb false, so no existing text at the range is replaced.
			x_Text.insertTextContent(oInsertRange, xTextTable, false);
			return new UNOTableElement(this, (XInterface)xTextTable);
		} catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[]{"insertEmptyTableBefore", e.toString()}));
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR , ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
		}
	}

	/**setContent
	 * @param content the content to be set
	 * @throws DOMException
	 * @see TextSectionElement#setContent(String)
	 */
	public void setContent(String content) {
		XTextContent xOValTextContent = (XTextContent)UnoRuntime.queryInterface(XTextContent.class, this.remoteNode);
		// Setting the string replaces the entire text of the section's anchor, which includes all
		// of its child paragraphs.
		xOValTextContent.getAnchor().setString(content);
	}

	/**setDisplay
	 * @param isDisplay	whether to display the section or not
	 * @throws DOMException
	 * @see TextSectionElement#setDisplay(boolean)
	 */
	public void setDisplay(boolean isDisplay) {
		// TODO UNO API Implementation

	}

	/**setName
	 * @param name to be set to this object
	 * @throws DOMException
	 * @see TextSectionElement#setName(String)
	 */
	public void setName(String name) {
		// TODO UNO API Implementation

	}

	/**setProtected
	 * @param isProtected whether the section should be protected or not
	 * @throws DOMException
	 * @see TextSectionElement#setProtected(boolean)
	 */
	public void setProtected(boolean isProtected) {
		// TODO UNO API Implementation

	}

	/**getAutomaticStyle
	 * @return automatic style
	 * @throws DOMException
	 */
	public StyleElement getAutomaticStyle() {
		// TODO UNO API Implementation
		return null;
	}

	/**getStyleName
	 * @return style name of this object
	 * @throws DOMException
	 */
	public String getStyleName() {
		// TODO UNO API Implementation
		return null;
	}

	/**setStyleName
	 * @param styleName to be set to this object
	 * @throws DOMException
	 */
	public void setStyleName(String styleName) {
		// TODO UNO API Implementation
	}

	/**insertEmptySectionBefore
	 * Insert a new empty TextSectionElement object before the reference object.
	 * ref = null, insert it at the end of parent object.
	 * @param ref existing OdfElement object to reference to when inserting
	 * @return new TextSectionElement object can be inserted
	 * @see TextSectionElement#insertEmptySectionBefore(ODFElement)
	 */
	public TextSectionElement insertEmptySectionBefore(ODFElement ref) throws DOMException {
		XMultiServiceFactory xMultiServiceFactory = null;
		Object xObj = null;
		xMultiServiceFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class , ((WriterDocument)getOwnerDocument()).getRemoteNode());

		XTextDocument unoDoc = (XTextDocument) UnoRuntime.queryInterface(
				XTextDocument.class, ((com.sun.star.xml.unodom.Node)this.remoteNode).getOwnerDocument());
		XText	x_Text = unoDoc.getText();

		try {

			xObj = xMultiServiceFactory.createInstance("com.sun.star.text.TextSection");

			//XTextSection
			XTextSection xTextSection = (XTextSection)UnoRuntime.queryInterface(XTextSection.class , xObj);

			//insert
			XTextRange oInsertRange = null;
			// The placement rule is the same as in insertEmptyTableBefore: a null ref means the
			// end of this section, otherwise the start of ref's anchor. Unlike tables, there is no
			// size check here.
			if (ref == null) {
				//Section to insert is appended
				oInsertRange = ((XTextContent) UnoRuntime.queryInterface(
						XTextContent.class, this.remoteNode)).getAnchor().getEnd();
			} else {
				oInsertRange = ((XTextContent) UnoRuntime.queryInterface(
						XTextContent.class, ((InternalNode)((ODFElementImpl)ref).getInternalNode()).getRemoteNode())).getAnchor().getStart();
			}
			x_Text.insertTextContent( oInsertRange, xTextSection, false);
			return new UNOTextSectionElement(this, xTextSection);
		} catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
					new Object[]{"insertEmptySectionBefore", e.toString()}));
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR , ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null));
		}
	}
}
