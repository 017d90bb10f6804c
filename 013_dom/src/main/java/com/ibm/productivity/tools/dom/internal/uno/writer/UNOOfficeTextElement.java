/*
 * Presents the body text of a Writer document as a W3C DOM element named "office:text", backed by
 * a remote UNO node. Child lookups classify the remote first or last child with ParagraphType and
 * wrap it in the matching heading, paragraph, table, section or list wrapper. Insertions, removals
 * and the creation of empty tables, sections and paragraphs go through XText calls on the remote
 * text, and the results are wrapped again as DOM nodes. Most UNO exceptions are logged and
 * swallowed, and some become DOMExceptions. Several DOM methods are stubs that return null or
 * false, or do nothing.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFElement;
import com.ibm.productivity.tools.dom.common.OfficeTextElement;
import com.ibm.productivity.tools.dom.common.TextSectionElement;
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
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.table.XCell;
import com.sun.star.table.XCellRange;
import com.sun.star.table.XTableRows;
import com.sun.star.text.XRelativeTextContentInsert;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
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
 * Internal implementation of OfficeTextElement.
 */
public class UNOOfficeTextElement extends InternalElement implements
		OfficeTextElement {
	/**
	 * Shared by every method; UNO failures are formatted through LogMessageFormatter with the
	 * calling method's name before being logged here.
	 */
	private static final ILogger LOGGER = LoggerAdvisor
			.getLogger(UNOOfficeTextElement.class);

	/**
	 * Both arguments go straight to InternalElement; this class declares no instance fields of its
	 * own.
	 */
	public UNOOfficeTextElement(InternalNode parent, XInterface remote) {
		super(parent, remote);
	}

	/**
	 * Fixed name, whatever the remote node holds.
	 */
	public String getNodeName() {
		return "office:text"; //$NON-NLS-1$
	}

	/**
	 * When the owner document's remote node supports XTextFieldsSupplier and returns a non-null
	 * field-master container, the first child is a UNOUserFieldDeclarationsElement over that
	 * container, and the remote first child is not consulted. Only otherwise is the remote first
	 * child classified. A type code outside 0 to 4 leaves ele null, so null comes back even though
	 * a remote child exists.
	 */
	public Node getFirstChild() {
		XTextFieldsSupplier textFieldsSuppl = UnoRuntime
				.queryInterface(XTextFieldsSupplier.class,
						((WriterDocument) getOwnerDocument()).getRemoteNode());
		if (textFieldsSuppl != null) {
			XNameAccess textFields = textFieldsSuppl.getTextFieldMasters();
			if (textFields != null) {
				// The field-master container is viewed as a unodom Node so that it can back a DOM
				// wrapper like any other child.
				com.sun.star.xml.unodom.Node node = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode
						.queryInterface(com.sun.star.xml.unodom.Node.class,
								textFields);
				return new UNOUserFieldDeclarationsElement(this, node);
			}
		}
		InternalElement ele = null;
		com.sun.star.xml.unodom.Node node = remoteNode.getFirstChild();
		if (node == null)
			return null;
		// The code picks the wrapper class; for example, a code of 3 yields a UNOTableElement over
		// the same remote node.
		switch (ParagraphType.getParagraphType(node)) {
		case 0: // heading
			ele = new UNOHeadingElement(this, node);
			break;
		case 2: // paragraph
			ele = new UNOParagraphElement(this, node);
			break;
		case 3: // table
			ele = new UNOTableElement(this, node);
			break;
		case 4: // section
			ele = new UNOTextSectionElement(this, node);
			break;
		case 1: // list
			ele = new UNOListBlockElement(this, node);
			break;
		}
		return ele;
	}

	/**
	 * Same code-to-wrapper mapping as getFirstChild, but with no field-declarations check, so the
	 * last child always comes from the remote tree.
	 */
	public Node getLastChild() {
		InternalElement ele = null;
		com.sun.star.xml.unodom.Node node = this.remoteNode.getLastChild();
		if (node == null)
			return null;
		switch (ParagraphType.getParagraphType(node)) {
		case 0: // heading
			ele = new UNOHeadingElement(this, node);
			break;
		case 2: // paragraph
			ele = new UNOParagraphElement(this, node);
			break;
		case 3: // table
			ele = new UNOTableElement(this, node);
			break;
		case 4: // section
			ele = new UNOTextSectionElement(this, node);
			break;
		case 1: // list
			ele = new UNOListBlockElement(this, node);
			break;
		}
		return ele;
	}

	/**
	 * The body is treated as having no siblings, so both sibling lookups return null.
	 */
	public Node getPreviousSibling() {
		return null;
	}

	public Node getNextSibling() {
		return null;
	}

	/**
	 * Only three wrapper types are handled: table, paragraph and section. Any other newChild
	 * returns null with the document unchanged. Tables and sections insert newChild's own remote
	 * content. The paragraph branch instead creates a new paragraph and returns a fresh wrapper.
	 */
	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		InternalElement newEle = null;

		// The remote body viewed as XText; every insertion in this method except the paragraph
		// control character goes through it.
		XText text = UnoRuntime.queryInterface(XText.class,
				getRemoteNode());
		if (newChild instanceof UNOTableElement) {
			// newChild is UNOTableElement
			UNOTableElement newTableEle = (UNOTableElement) newChild;
			XTextContent textcontent = UnoRuntime
					.queryInterface(XTextContent.class, newTableEle
							.getRemoteNode());
			// The cursor collapses at the very end, so absorbing with true replaces an empty range
			// and simply appends the table.
			if (refChild == null) {
				// append at the end
				XTextCursor cursor = text.createTextCursor();
				cursor.gotoEnd(false);

				try {
					text.insertTextContent(cursor, textcontent, true);
				} catch (com.sun.star.lang.IllegalArgumentException e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
									"insertBefore", e.toString() })); //$NON-NLS-1$
					e.printStackTrace();
				}
				newTableEle.setParentNode(this);
			} else {
				// refChild exist
				XInterface remoteRefChild = ((InternalNode) refChild)
						.getRemoteNode();
				// The reference must have a remote node and have this element as its DOM parent.
				// Otherwise VALIDATION_ERR is thrown before the document is touched.
				if (remoteRefChild == null
						|| ((InternalNode) refChild).getParentNode() != this) {
					LOGGER.error(LogMessageFormatter.format(
							"WRONG_REF_NODE", //$NON-NLS-1$
							new Object[] { "insertBefore" })); //$NON-NLS-1$
					throw new DOMException(DOMException.VALIDATION_ERR,
							ODFDOMMessageFormatter.formatMessage(
									"VALIDATION_ERR", null)); //$NON-NLS-1$
				}
				XTextContent refChildContent = UnoRuntime
						.queryInterface(XTextContent.class, remoteRefChild);
				// Inserting at the start of the reference's anchor places the table directly
				// before it.
				XTextRange refRange = refChildContent.getAnchor().getStart();
				try {
					text.insertTextContent(refRange, textcontent, false);
				} catch (com.sun.star.lang.IllegalArgumentException e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
									"insertBefore", e.toString() })); //$NON-NLS-1$
					e.printStackTrace();
				}
				newTableEle.setParentNode(this);
			}
			// hide the first row and the first cell of the inserted table
			// from the DOM
			XTextTable table = UnoRuntime.queryInterface(
					XTextTable.class, textcontent);
			// Row 0 and cell (0,0), the top-left cell, are flagged through the IsVisibleToDOM
			// property. Any failure here is only logged, and the table stays inserted.
			try {
				XTableRows rows = table.getRows();
				XPropertySet row_prop = (XPropertySet) com.sun.star.xml.unodom.StandardNode
						.queryInterface(XPropertySet.class, rows.getByIndex(0));
				row_prop.setPropertyValue("IsVisibleToDOM", //$NON-NLS-1$
						new Boolean(false));
				XCellRange cellrange = (XCellRange) UnoRuntime
						.queryInterface(XCellRange.class, table);
				XCell mergedCell = cellrange.getCellByPosition(0, 0);
				XPropertySet cell_prop = (XPropertySet) com.sun.star.xml.unodom.StandardNode
						.queryInterface(XPropertySet.class, mergedCell);
				cell_prop.setPropertyValue("IsVisibleToDOM", //$NON-NLS-1$
						new Boolean(false));
			} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			} catch (WrappedTargetException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			} catch (UnknownPropertyException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			} catch (PropertyVetoException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			} catch (com.sun.star.lang.IllegalArgumentException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			}
			newEle = newTableEle;
		} else if (newChild instanceof UNOParagraphElement) {
			// property set of refChild
			XPropertySet xPropertySet = refChild == null ? null
					: (XPropertySet) UnoRuntime
					.queryInterface(XPropertySet.class,
							((InternalNode) refChild).getRemoteNode());

			// get the paragraph style ref Child
			String styleName = null;
			// The style name is copied from refChild so the new paragraph matches it. It stays
			// null when refChild is null or the lookup throws, and then no style is set later.
			try {
				if (xPropertySet != null) {
					styleName = (String) xPropertySet
							.getPropertyValue("ParaStyleName"); //$NON-NLS-1$
				}
			} catch (UnknownPropertyException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			} catch (WrappedTargetException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			}
			// insert a control character
			XTextRange refRange = null;
			XText newText = null;
			// Three anchors are possible: the end of the body when appending; the start of
			// refChild's anchor when refChild has no previous sibling; otherwise the whole anchor
			// of the previous sibling, so the appended paragraph follows that sibling.
			if (refChild == null) {
				refRange = text.getEnd();
			} else {
				if (refChild.getPreviousSibling() == null) {
					XTextContent refChildContent = (XTextContent) UnoRuntime
							.queryInterface(XTextContent.class,
									((InternalNode) refChild).getRemoteNode());
					refRange = refChildContent.getAnchor().getStart();
				} else {
					XTextContent refChildContent = (XTextContent) UnoRuntime
							.queryInterface(XTextContent.class,
									((InternalNode) refChild
											.getPreviousSibling())
											.getRemoteNode());
					refRange = refChildContent.getAnchor();
				}
			}
			try {
				// The control character goes into the XText that owns refRange, taken from the
				// range itself rather than from this body's text.
				newText = refRange.getText();

				// control character 5 appends a new paragraph
				newText.insertControlCharacter(refRange, com.sun.star.text.ControlCharacter.APPEND_PARAGRAPH, false);

			} catch (com.sun.star.lang.IllegalArgumentException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			}
			// set the ParagraphStyleName
			XInterface newPara = (XInterface) UnoRuntime.queryInterface(
					XInterface.class,
					((InternalNode) (refChild == null ? getLastChild()
							: refChild.getPreviousSibling()))
							.getRemoteNode());
			// The new paragraph is found again in the tree after the insertion: the last child
			// when appending, otherwise refChild's previous sibling, which is now the paragraph
			// just created.
			XPropertySet newParaPropSet = (XPropertySet) UnoRuntime
					.queryInterface(XPropertySet.class, newPara);
			try {
				if (styleName != null) {
					newParaPropSet.setPropertyValue(
							"ParaStyleName", styleName); //$NON-NLS-1$
				}
			} catch (UnknownPropertyException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			} catch (PropertyVetoException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			} catch (com.sun.star.lang.IllegalArgumentException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			} catch (WrappedTargetException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			}
			// The returned wrapper is new; the newChild passed in is neither inserted nor
			// reparented in this branch.
			newEle = new UNOParagraphElement(this, newPara);
		} else if (newChild instanceof UNOTextSectionElement) {
			UNOTextSectionElement newSectionEle = (UNOTextSectionElement) newChild;
			XTextContent textcontent = (XTextContent) UnoRuntime
					.queryInterface(XTextContent.class, newSectionEle
							.getRemoteNode());
			// The section path mirrors the table path, with an end cursor or the reference's
			// anchor start, but it hides no rows or cells.
			if (refChild == null) {
				// append at the end
				XTextCursor cursor = text.createTextCursor();
				cursor.gotoEnd(false);

				try {
					text.insertTextContent(cursor, textcontent, true);
				} catch (com.sun.star.lang.IllegalArgumentException e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
									"insertBefore", e.toString() })); //$NON-NLS-1$
					e.printStackTrace();
				}
				newSectionEle.setParentNode(this);
			} else {
				// refChild exist
				XInterface remoteRefChild = ((InternalNode) refChild)
						.getRemoteNode();
				// The same parent and remote-node check as for tables; VALIDATION_ERR is thrown
				// before any change.
				if (remoteRefChild == null
						|| ((InternalNode) refChild).getParentNode() != this) {
					LOGGER.error(LogMessageFormatter
							.format("WRONG_REF_NODE")); //$NON-NLS-1$
					throw new DOMException(DOMException.VALIDATION_ERR,
							ODFDOMMessageFormatter.formatMessage(
									"VALIDATION_ERR", null)); //$NON-NLS-1$
				}
				XTextContent refNodeContent = (XTextContent) UnoRuntime
						.queryInterface(XTextContent.class, remoteRefChild);
				XTextRange refRange = refNodeContent.getAnchor();
				try {
					text.insertTextContent(refRange.getStart(), textcontent,
							false);
				} catch (com.sun.star.lang.IllegalArgumentException e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
									"insertBefore", e.toString() })); //$NON-NLS-1$
					e.printStackTrace();
				}
				newSectionEle.setParentNode(this);
			}
			newEle = newSectionEle;
		}
		return newEle;
	}

	/**
	 * Works on the document's main text rather than on this element's remote node. A null refChild
	 * appends a paragraph at the end. A paragraph or list item gets a paragraph break at its
	 * start. Any other reference gets a new Paragraph service object inserted before it. The
	 * paragraph found just before the reference then has its numbering cleared and is returned as
	 * a UNOParagraphElement, or null if an insertion failed.
	 */
	public Node insertParagraphBefore(Node refChild) throws DOMException {
		XRelativeTextContentInsert relativeText = null;
		XTextContent newParagraph = null;
		InternalNode ref_node = null;

		XTextDocument document = (XTextDocument) UnoRuntime.queryInterface(
				XTextDocument.class, remoteNode.getOwnerDocument());

		XText text = document.getText();
		if (refChild == null) {
			// The end of the whole document text, so the new paragraph becomes the last child read
			// back.
			XTextRange xTextRange = text.getEnd();
			try {
				// control character 5 appends a new paragraph
				text.insertControlCharacter(xTextRange, com.sun.star.text.ControlCharacter.APPEND_PARAGRAPH, false);
			} catch (com.sun.star.lang.IllegalArgumentException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertParagraphBefore", e.toString() })); //$NON-NLS-1$
				e.printStackTrace();
			}
			ref_node = (InternalNode) getLastChild();
		} else {
			if (refChild instanceof UNOParagraphElement
					|| refChild instanceof UNOListItemElement) {
				XTextRange xTextRange = null;
				xTextRange = (XTextRange) UnoRuntime.queryInterface(
						XTextRange.class, ((InternalNode) refChild)
								.getRemoteNode());
				// A break at the start of refChild splits off an empty paragraph in front of it,
				// so refChild's previous sibling is the new one.
				try {
					// control character 0 is a paragraph break
					text.insertControlCharacter(xTextRange.getStart(),
							com.sun.star.text.ControlCharacter.PARAGRAPH_BREAK, false);
					ref_node = (InternalNode) refChild.getPreviousSibling();
				} catch (com.sun.star.lang.IllegalArgumentException e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
									"insertParagraphBefore", e.toString() })); //$NON-NLS-1$
					e.printStackTrace();
				}
			} else {
				try {
					// Despite its name, newParagraph holds refChild's own content and serves as
					// the anchor that the new paragraph goes before.
					newParagraph = (XTextContent) UnoRuntime.queryInterface(
							XTextContent.class, ((InternalNode) refChild)
									.getRemoteNode());
					relativeText = (XRelativeTextContentInsert) UnoRuntime
							.queryInterface(XRelativeTextContentInsert.class,
									text);
					// The paragraph object comes from the owner document's service factory, the
					// same document whose text receives it.
					XMultiServiceFactory serviceFactory = (XMultiServiceFactory) UnoRuntime
							.queryInterface(
									XMultiServiceFactory.class,
									remoteNode.getOwnerDocument());
					Object inner_paragraph = serviceFactory
							.createInstance("com.sun.star.text.Paragraph"); //$NON-NLS-1$
					XTextContent paragraph = (XTextContent) UnoRuntime
							.queryInterface(XTextContent.class, inner_paragraph);
					relativeText.insertTextContentBefore(paragraph,
							newParagraph);
					ref_node = (InternalNode) refChild.getPreviousSibling();
				} catch (com.sun.star.uno.Exception e) {
					LOGGER.error(LogMessageFormatter.format(
							"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
									"insertParagraphBefore", e.toString() })); //$NON-NLS-1$
					e.printStackTrace();
				}
			}

		}

		// ref_node is still null when the insertion threw, and then null is returned without
		// touching numbering.
		if (ref_node != null) {
			// When the node found before the reference is a list block, its last child is the
			// paragraph whose numbering is cleared.
			if (ref_node instanceof UNOListBlockElement) {
				ref_node = (InternalNode) ref_node.getLastChild();
			}
			XPropertySet set = (XPropertySet) UnoRuntime.queryInterface(
					XPropertySet.class, ref_node.getRemoteNode());
			// the inserted paragraph should be non-numbered
			try {
				// Unlike the insertion failures above, a failure here is not swallowed but raised
				// as INVALID_ACCESS_ERR.
				set.setPropertyValue("NumberingStyleName", null); //$NON-NLS-1$
			} catch (com.sun.star.uno.Exception e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
								"insertParagraphBefore", e.toString() })); //$NON-NLS-1$
				throw new DOMException(DOMException.INVALID_ACCESS_ERR,
						ODFDOMMessageFormatter.formatMessage(
								"INVALID_ACCESS_ERR", null)); //$NON-NLS-1$
			}

			// Wrapped as a paragraph whatever wrapper type the lookup returned.
			ref_node = new UNOParagraphElement(this, ref_node.getRemoteNode());
		}
		return ref_node;
	}

	/**
	 * A no-op that always returns null.
	 */
	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * A list block is removed child by child; the next sibling is read before each removal, since
	 * it is no longer reachable once the child is gone. For a section, children are removed from
	 * the last back to the second, re-reading getLastChild each pass. Then the section goes, and
	 * last its remaining first child. For example, children A, B, C are removed in the order C, B,
	 * section, A. A UNO exception logs and returns null, and earlier removals stay done.
	 */
	public Node removeChild(Node oldChild) throws DOMException {
		// Removal uses the document's main text, not this element's remote node.
		XText text = (XText) ((XTextDocument) UnoRuntime.queryInterface(
				XTextDocument.class, remoteNode.getOwnerDocument())).getText();

		XTextContent textcontent = null;
		try {
			InternalNode ref_node = null;
			if (oldChild instanceof UNOListBlockElement) {
				InternalNode nextNode = null;
				InternalNode child = (InternalNode) oldChild.getFirstChild();
				while (child != null) {
					nextNode = (InternalNode) child.getNextSibling();
					textcontent = (XTextContent) UnoRuntime.queryInterface(
							XTextContent.class, child.getRemoteNode());
					text.removeTextContent(textcontent);
					child = nextNode;
				}
			} else {

				if (oldChild instanceof UNOTextSectionElement) {
					// remove the section's children except the first one,
					// which is removed after the section itself
					ref_node = (InternalNode) oldChild.getLastChild();
					// The loop stops once the last child has no previous sibling, leaving exactly
					// one child; ref_node then holds it for removal after the section.
					while (ref_node != null
							&& ref_node.getPreviousSibling() != null) {
						textcontent = (XTextContent) UnoRuntime
								.queryInterface(XTextContent.class,
										ref_node.getRemoteNode());
						text.removeTextContent(textcontent);
						ref_node = (InternalNode) oldChild.getLastChild();
					}
				}

				textcontent = (XTextContent) UnoRuntime.queryInterface(
						XTextContent.class,
						((InternalNode) oldChild).getRemoteNode());
				text.removeTextContent(textcontent);
				if (ref_node != null) {
					textcontent = (XTextContent) UnoRuntime.queryInterface(
							XTextContent.class, ref_node.getRemoteNode());
					text.removeTextContent(textcontent);
				}
			}

		} catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format(
					"EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
							"removeChild", e.toString() })); //$NON-NLS-1$
			e.printStackTrace();
			return null;
		}
		return oldChild;
	}

	/**
	 * Appending is not supported through this method and always yields null.
	 */
	public Node appendChild(Node newChild) throws DOMException {
		return null;
	}

	/**
	 * Always false, independent of what getFirstChild finds.
	 */
	public boolean hasChildNodes() {
		return false;
	}

	/**
	 * Cloning is not supported; always null.
	 */
	public Node cloneNode(boolean deep) {
		return null;
	}

	/**
	 * No attributes are exposed; always null.
	 */
	public String getAttribute(String name) {
		return null;
	}

	/**
	 * Attribute writes are ignored.
	 */
	public void setAttribute(String name, String value) throws DOMException {
		// do nothing
	}

	/**
	 * No remote resources are released here.
	 */
	public void dispose() {
		// do nothing
	}

	/**
	 * Returns the whole text of the remote body as one string through XText.getString.
	 */
	public String getContent() {
		XText txt = (XText) UnoRuntime.queryInterface(XText.class,
				getRemoteNode());
		return txt.getString();
	}

	/**
	 * A TextSection is created by the owner document's service factory. It is inserted at the end
	 * of the body, or at the start of element's anchor, and wrapped with this element as parent.
	 * Any UNO exception becomes NOT_SUPPORTED_ERR, so the caller never gets a partly built
	 * wrapper.
	 */
	public TextSectionElement insertEmptySectionBefore(ODFElement element)
			throws DOMException {
		XTextSection writerSection = null;
		XMultiServiceFactory serviceFactory = (XMultiServiceFactory) UnoRuntime
				.queryInterface(
						XMultiServiceFactory.class,
						((WriterDocument) getOwnerDocument()).getRemoteNode());
		XText text = (XText) UnoRuntime.queryInterface(XText.class,
				getRemoteNode());
		try {
			// create new Section Object
			Object obj = serviceFactory
					.createInstance("com.sun.star.text.TextSection"); //$NON-NLS-1$
			writerSection = (XTextSection) UnoRuntime.queryInterface(
					XTextSection.class, obj);
			// append at end, or insert before the given element
			XTextRange refRange;
			if (element == null) {
				refRange = text.getEnd();
			} else {
				// The start position comes from the element's internal remote node, so the section
				// lands directly before that element.
				refRange = getStartPosition((ODFElementImpl) element);
			}
			text.insertTextContent(refRange, writerSection, false);
		} catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
							"insertEmptySectionBefore", e.toString() })); //$NON-NLS-1$
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
					ODFDOMMessageFormatter.formatMessage(
							"NOT_SUPPORTED_ERR", null)); //$NON-NLS-1$
		}

		return new UNOTextSectionElement(this, writerSection);
	}

	/**
	 * Both counts must lie in 0 to 255 inclusive. For example, rows of 256 throw INDEX_SIZE_ERR
	 * with an empty message before any UNO object is created. The table is initialized with its
	 * size before being inserted. Any UNO failure becomes NOT_SUPPORTED_ERR.
	 */
	public TableElement insertEmptyTableBefore(int rows, int columns,
			ODFElement ref) throws DOMException {
		if (rows < 0 || rows > 255 || columns < 0 || columns > 255) {
			throw new DOMException(DOMException.INDEX_SIZE_ERR, "");//$NON-NLS-1$
		}
		XTextTable textTable = null;
		XMultiServiceFactory serviceFactory = (XMultiServiceFactory) UnoRuntime
				.queryInterface(
						XMultiServiceFactory.class,
						((WriterDocument) getOwnerDocument()).getRemoteNode());
		XText text = (XText) UnoRuntime.queryInterface(XText.class,
				getRemoteNode());
		try {
			// create new table object
			Object obj = serviceFactory
					.createInstance("com.sun.star.text.TextTable"); //$NON-NLS-1$
			// initialize table, rows and columns
			textTable = (XTextTable) UnoRuntime.queryInterface(
					XTextTable.class, obj);
			textTable.initialize(rows, columns);
			// append at end, or insert before the given element
			XTextRange refRange;
			if (ref == null) {
				refRange = text.getEnd();
			} else {
				// Same anchoring rule as for sections: before the reference element's start, or at
				// the body's end when ref is null.
				refRange = getStartPosition((ODFElementImpl) ref);
			}
			text.insertTextContent(refRange, textTable, false);
		} catch (com.sun.star.uno.Exception e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] { //$NON-NLS-1$
							"insertEmptySectionBefore", e.toString() })); //$NON-NLS-1$
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
					ODFDOMMessageFormatter.formatMessage(
							"NOT_SUPPORTED_ERR", null)); //$NON-NLS-1$
		}
		return new UNOTableElement(this, textTable);
	}

	/**
	 * Replaces the whole text of the remote body with the given string.
	 */
	public void setContent(String content) {
		XText txt = (XText) UnoRuntime.queryInterface(XText.class,
				getRemoteNode());
		txt.setString(content);
	}

	/**
	 * Reaches the remote node through the element's internal node. Returns the collapsed start of
	 * its anchor, or null when that remote node does not support XTextContent.
	 */
	private XTextRange getStartPosition(ODFElementImpl ODFele) {
		XTextRange refRange = null;
		XTextContent refTextRef = null;
		XInterface refNodeUno = ODFele.getInternalNode().getRemoteNode();
		refTextRef = (XTextContent) UnoRuntime.queryInterface(
				XTextContent.class, refNodeUno);
		if (refTextRef != null) {
			refRange = refTextRef.getAnchor().getStart();
		}
		return refRange;
	}

	/**
	 * Moves through the remote DOM node interface of this body rather than through XText, so no
	 * range or anchor is involved; a null refChild moves newChild to the end. Returns newChild
	 * itself, over the moved remote node, or throws NOT_SUPPORTED_ERR when the remote node can't
	 * move it.
	 */
	public Node insertBeforeExistRef(InternalNode newChild, InternalNode refChild)
			throws DOMException {
		// A null refChild yields a null remote reference, which the remote insertBefore receives
		// as refNode.
		XInterface refNodeUno = refChild == null ? null : refChild.getRemoteNode();
		XInterface newChildUno = newChild.getRemoteNode();
		com.sun.star.xml.unodom.Node refNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode
				.queryInterface(com.sun.star.xml.unodom.Node.class, refNodeUno);
		com.sun.star.xml.unodom.Node newNode = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode
				.queryInterface(com.sun.star.xml.unodom.Node.class, newChildUno);
		// This body's remote node is viewed as a unodom Node so that the move uses the remote
		// DOM's insertBefore rather than XText.
		com.sun.star.xml.unodom.Node node = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode
				.queryInterface(com.sun.star.xml.unodom.Node.class, remoteNode);
		com.sun.star.xml.unodom.Node moved = node.insertBefore(newNode, refNode);
		if (moved == null) {
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
					ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null)); //$NON-NLS-1$
		}
		// Retargets the wrapper to the node that the remote insertBefore returned, so later calls
		// on newChild go through that node.
		newChild.setRemoteNode(moved);
		return newChild;
	}

}
