/*
 * Wraps one paragraph of a Writer document as a DOM text:p element, reading and changing it
 * through the UNO text API and the remote unodom node tree. Child navigation turns remote children
 * into portion elements via TextPortionType and skips those it cannot map. Sibling navigation
 * classifies neighbouring remote nodes with ParagraphType and wraps them as headings, list blocks,
 * paragraphs, tables or sections. Insertion, splitting and merging work on text ranges and cursors
 * taken from the remote node, and the style name lives in the ParaStyleName property.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFContentElement;
import com.ibm.productivity.tools.dom.common.ParagraphElement;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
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
import com.sun.star.lang.XComponent;
import com.sun.star.text.XParagraphCursor;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 *  This class implements a DOM wrapper around UNO elements of
 *  type Paragraph.
 *  
 *  <text:p>完全基于 uno实现
 */
@SuppressWarnings("nls")
public class UNOParagraphElement extends InternalElement implements
		ParagraphElement {

	private static final ILogger LOGGER = LoggerAdvisor
			.getLogger(UNOParagraphElement.class);

	/**
	 * 
	 * @param node
	 * @param obj
	 */
	public UNOParagraphElement(InternalNode node, XInterface obj) {
		super(node, obj);
	}

	@Override
    public String getNodeName() {
		return "text:p";
	}

	@Override
    public Node getFirstChild() {

		com.sun.star.xml.unodom.Node remoteNode2 = null;

		Node child = null;
		// TextPortionType returns null for a remote child it cannot map; the loop below advances
		// to later siblings until one maps or the list ends, so null means no mappable child at
		// all.
		com.sun.star.xml.unodom.Node node = (com.sun.star.xml.unodom.Node) remoteNode
				.getFirstChild();

		if (node == null) {
			return null;
		}

		child = TextPortionType.getInternalElement(parentNode, node);

		while (child == null) {
			node = node.getNextSibling();
			if (node == null)
				return null;

			child = TextPortionType.getInternalElement(parentNode, node);
		}

		return child;

	}

	@Override
    public Node getLastChild() {
		
		Node child = null;
		// Mirrors getFirstChild, but starts at the remote last child and walks backwards through
		// previous siblings.
		com.sun.star.xml.unodom.Node node = (com.sun.star.xml.unodom.Node) remoteNode
				.getLastChild();
		
		if (node == null) {
			return null;
		}
		child = TextPortionType.getInternalElement(parentNode, node);
		
		while (child == null) {

			node = node.getPreviousSibling();
			if (node == null)
				return null;
			child = TextPortionType.getInternalElement(parentNode, node);
		}
		
		return child;
	}
	
	
	@Override
    public Node getPreviousSibling() {

		InternalElement returnNode = null;
		int paraType;
		com.sun.star.xml.unodom.Node node = null;

		node = (com.sun.star.xml.unodom.Node) remoteNode.getPreviousSibling();// 取前一个节点
		if (node == null) {

			// 非文本区域节点和引用节点(包括页眉页脚)的第一个段落没有前一个前兄弟
			if (parentNode instanceof UNOOfficeTextElement) {
				// With no remote previous sibling, a paragraph directly under the office text
				// element reports the document's text field masters, wrapped as a user field
				// declarations element, as its previous sibling.
				XTextFieldsSupplier xSupplier = UnoRuntime
						.queryInterface(XTextFieldsSupplier.class,
								((WriterDocument) getOwnerDocument()).getRemoteNode());
				// 取得自定义定义组
				if (xSupplier != null) {
					XNameAccess xNamedMasters = xSupplier.getTextFieldMasters();
					if (xNamedMasters != null) {
						// 将XNameAccess类型转换为node类型
						node = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode
								.queryInterface(com.sun.star.xml.unodom.Node.class,
										xNamedMasters);
						return new UNOUserFieldDeclarationsElement(this, node);

					}
				}
			}
			return null;

		}

		paraType = ParagraphType.getParagraphType(node);

		// The current paragraph's own type decides the rule: a non-list paragraph wraps whatever
		// neighbour it finds, while a list paragraph only reports a neighbour that continues its
		// list one level deeper.
		int curParaType = ParagraphType.getParagraphType(remoteNode);

		// 1: list paragraph
		if (curParaType != 1) {

			switch (paraType) {
			
			case 0: // heading
				returnNode = new UNOHeadingElement(parentNode, node);
				break;
			case 1: // list
				returnNode = new UNOListBlockElement(parentNode, node);
				break;
			case 2: // text
				returnNode = new UNOParagraphElement(parentNode, node);
				break;
			case 3: // table
				returnNode = new UNOTableElement(parentNode, node);
				break;
			case 4: // text section
				returnNode = new UNOTextSectionElement(parentNode, node);
				break;				
			default:
				// ParagraphType codes outside 0 to 4 give no sibling element.
				returnNode = null;
				break;
			}

			return returnNode;

		} else {/*
				 * 如果 当前节点类型为列表段落
				 * (开始段落为列表段落)
				 */

			int curLevel = ParagraphType.getNumberingLevel(remoteNode);// 当前节点的段落级别

			// For example, with this paragraph at numbering level 1, a list paragraph at level 2
			// before it is wrapped as a list block, while one at level 1 or 3, or any non-list
			// paragraph, gives null.
			if ((node != null)) {
				paraType = ParagraphType.getParagraphType(node);

				if (paraType == 1) {
					int level = ParagraphType.getNumberingLevel(node);// 前一个兄弟节点段落级别
					// 除了第一级,别的级别需要判断他们的大小
					if (curLevel + 1 == level) {
						returnNode = new UNOListBlockElement(parentNode, node);
					} else {
						returnNode = null;
					}
				} else {
					returnNode = null;
				}
			}

			return returnNode;
		}

	}

	@Override
    public Node getNextSibling() {

		InternalElement returnNode = null;
		int paraType;
		com.sun.star.xml.unodom.Node node = null;

		node = (com.sun.star.xml.unodom.Node) remoteNode.getNextSibling();// 取后一个节点
		// Unlike getPreviousSibling, a missing remote next sibling always yields null, with no
		// special case for the office text parent.
		if (node == null) {

			return null;

		}

		paraType = ParagraphType.getParagraphType(node);

		int curParaType = ParagraphType.getParagraphType(remoteNode);// 当前节点的段落类型

		// 如果 当前节点类型不为列表段落(1)
		// (开始段落不为列表段落)
		if (curParaType != 1) {
			switch (paraType) {
			
			case 0: // heading
				returnNode = new UNOHeadingElement(parentNode, node);
				break;
			case 1: // list
				returnNode = new UNOListBlockElement(parentNode, node);
				break;
			case 2: // text
				returnNode = new UNOParagraphElement(parentNode, node);
				break;
			
			case 3: // table
				returnNode = new UNOTableElement(parentNode, node);
				break;
			case 4: // text section
				returnNode = new UNOTextSectionElement(parentNode, node);
				break;
			default:
				returnNode = null;
			}

			return returnNode;

		} else {/*
				 * 如果 当前节点类型为列表段落
				 * (开始段落为列表段落)
				 */

			int curLevel = ParagraphType.getNumberingLevel(remoteNode);// 当前节点的段落级别
			
				// Same level rule as getPreviousSibling: only a following list paragraph exactly
				// one numbering level deeper is returned, as a list block.
				if ((node != null)) {
				paraType = ParagraphType.getParagraphType(node);
				
				if (paraType == 1) {
					int level = ParagraphType.getNumberingLevel(node);// 后一个兄弟节点段落级别
					// 除了第一级,别的级别需要判断他们的大小
					if (curLevel + 1 == level) {
						returnNode = new UNOListBlockElement(parentNode, node);
					} else {
						returnNode = null;
					}
				} else {
					returnNode = null;
				}
			}

			return returnNode;
		}
	}

	@SuppressWarnings("static-access")
	@Override
    public Node insertBefore(Node newChild, Node refChild) throws DOMException {

		UNODOMMarkElement ndNewChild;

		UNOTextPortionElement textPortionNewChild;

		InternalElement retval = null;

		XTextRange end = null;

		XTextContent anchor = null;

		Object field = null;

		// Resolves the insertion point: with no refChild it is the end of this paragraph, so the
		// new child goes last; otherwise it comes from the reference child's range or anchor.
		if (refChild == null) {
			end = UnoRuntime.queryInterface(XTextRange.class,
					this.remoteNode).getEnd();

		} else {

			// Reference types are tested in this order and the first match wins; a mark uses its
			// content anchor as is, while attributed text and other portions are collapsed to
			// their start so the insert lands just before them.
			if (refChild instanceof UNODOMMarkElement) {

				anchor = UnoRuntime.queryInterface(
						XTextContent.class,
						((UNODOMMarkElement) refChild).getRemoteNode());
				end = anchor.getAnchor();

			} else if (refChild instanceof UNOAttributedTextElement) {

				end = UnoRuntime.queryInterface(XTextRange.class,
						((UNOAttributedTextElement) refChild).getRemoteNode());
				end = end.getStart();

			} else if (refChild instanceof UNOTextPortionElement) {
				anchor = UnoRuntime.queryInterface(
						XTextContent.class,
						((UNOTextPortionElement) refChild).getRemoteNode());
				end = anchor.getAnchor();
				end = end.getStart();
			}

		}
		
		// The insert goes through the XText that contains the insertion point.
		XText xTextRange = end.getText();
		
		if (newChild instanceof UNODOMMarkElement) {

			ndNewChild = ((UNODOMMarkElement) newChild);
			field = ndNewChild.getRemoteNode();

			anchor = UnoRuntime.queryInterface(
					XTextContent.class, field);
			try {
				// With absorb false the content is inserted at the point without replacing any
				// text the range covers.
				xTextRange.insertTextContent(end, anchor, false);
				// After insertion the wrapper is rebound to the inserted XTextContent and
				// reparented to this paragraph, so later calls on it address the live content.
				ndNewChild.setRemoteNode(anchor);
				ndNewChild.setParentNode(this);
				retval = ndNewChild;

			} catch (com.sun.star.lang.IllegalArgumentException e) {
				e.printStackTrace();
			}

		} else if (newChild instanceof UNOTextPortionElement) {

			textPortionNewChild = (UNOTextPortionElement) newChild;

			anchor = UnoRuntime.queryInterface(
					XTextContent.class, textPortionNewChild.getRemoteNode());
			try {
				// A portion is placed with attach, which anchors its text content at the range
				// instead of going through insertTextContent.
				anchor.attach(end);
				textPortionNewChild.setRemoteNode(anchor);
				textPortionNewChild.setParentNode(this);
				retval = textPortionNewChild;

			} catch (com.sun.star.lang.IllegalArgumentException e) {
				LOGGER.error(LogMessageFormatter.format(
						"UNO_EXCEPTION_ERR", new Object[] {
								"insertBefore", e.toString() }));
				e.printStackTrace();
			}

		}

		// Null when newChild is neither a mark nor a text portion, or when the insert threw
		// IllegalArgumentException.
		return retval;
	}

	/**
	 * Inserts the remote node of newChild before the remote node of
	 * refChild in the underlying UNO DOM.
	 * 
	 * @param newChild
	 *            InternalNode The node being inserted.
	 * @param refChild
	 *            InternalNode Reference node, i.e., the node before which
	 *            the new node must be inserted; may be null.
	 * @return InternalNode Returns the node being inserted
	 */
	
	public Node insertBeforeExistRef(InternalNode newChild, InternalNode refChild)
			throws DOMException {

		XInterface refRemote = null;

		// A null refChild passes a null reference node on to the remote insertBefore.
		if(refChild==null){
			refRemote=null;
		}else
		{
			refRemote=refChild.getRemoteNode();
		}
			

		XInterface newRemote = newChild.getRemoteNode();

		// Both wrappers' remote objects are queried as unodom nodes so the move happens in the
		// remote tree; the local wrappers are not relinked, and newChild itself is returned.
		com.sun.star.xml.unodom.Node refChildObj=(com.sun.star.xml.unodom.Node)
				com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class,refRemote);

		com.sun.star.xml.unodom.Node newChildObj=(com.sun.star.xml.unodom.Node)
				com.sun.star.xml.unodom.StandardNode.queryInterface(com.sun.star.xml.unodom.Node.class,newRemote);

		com.sun.star.xml.unodom.Node parent = (com.sun.star.xml.unodom.Node) com.sun.star.xml.unodom.StandardNode
				.queryInterface(com.sun.star.xml.unodom.Node.class,
						this.remoteNode);


		// What the remote DOM can't move fails.
		if (parent.insertBefore(newChildObj, refChildObj) == null) {
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
					ODFDOMMessageFormatter.formatMessage("NOT_SUPPORTED_ERR", null)); //$NON-NLS-1$
		}
		
		return newChild;
	}
	
	
	@Override
    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		// Not supported.
		return null;
	}

	@Override
    public Node removeChild(Node oldChild) throws DOMException {
		// Not supported.
		return null;
	}

	@Override
    public Node appendChild(Node newChild) throws DOMException {
		// Not supported.
		return null;
	}

	@Override
    public boolean hasChildNodes() {
		// Runs the same forward scan as getFirstChild, so a paragraph whose remote children all
		// fail to map reports no children.
		return getFirstChild() != null;
	}

	@Override
    public Node cloneNode(boolean deep) {
		// Unimplemented.
		return null;
	}

	@Override
    public String getAttribute(String name) {

		// The name comparison ignores case; any other attribute name reads as the empty string,
		// not null.
		if (name.equalsIgnoreCase("text:style-name")) {
			return getStyleName();
		}
		return "";
	}

	@Override
    public void setAttribute(String name, String value) throws DOMException {
		setStyleName(value);
	}

	@Override
    public void dispose() {
		XComponent component = UnoRuntime.queryInterface(
				XComponent.class, remoteNode);
		component.dispose();
	}

	/**
	 * 
	 * @return
	 */
	public String getContent() {
		
		// Yields the paragraph's whole text as one plain string; null only when the remote node is
		// not a text range.
		XTextRange preNode = UnoRuntime.queryInterface(
				XTextRange.class, remoteNode);
		
		if(preNode==null){
			return null;
		}
		
		String value = preNode.getString();
		return value;
	}

	/**
	 * Merges the following text paragraph into this one by removing the
	 * paragraph break between them.
	 */
	public void mergeNext() throws DOMException {

		com.sun.star.xml.unodom.Node nextNode = (com.sun.star.xml.unodom.Node) remoteNode
				.getNextSibling();

		// With no following paragraph this returns quietly; any following node that is not a text
		// paragraph instead raises VALIDATION_ERR.
		if (nextNode == null)
			return;

		// 2: text paragraph
		if (ParagraphType.getParagraphType(nextNode) != 2) {

			LOGGER.error(LogMessageFormatter.format(
					"VALIDATION_ERR",
					new Object[] { "mergeNext" }));

			throw new DOMException(DOMException.VALIDATION_ERR,
					ODFDOMMessageFormatter.formatMessage(
							"VALIDATION_ERR", null));
		}

		XTextDocument xTextDoc = UnoRuntime.queryInterface(
				XTextDocument.class, remoteNode.getOwnerDocument());
		XText xText = xTextDoc.getText();
		// The cursor is created on the document's main text, reached through the remote node's
		// owner document.
		final XTextCursor xTextCursor = xText.createTextCursor();

		XTextContent xTextContent = UnoRuntime.queryInterface(
				XTextContent.class, remoteNode);
		XParagraphCursor xParaCursor = UnoRuntime
				.queryInterface(XParagraphCursor.class, xTextCursor);

		// Move to this paragraph's anchor, collapse at the paragraph end, then extend one
		// character right so the selection covers only the paragraph break; setting that selection
		// to the empty string deletes the break and joins the two paragraphs.
		xParaCursor.gotoRange(xTextContent.getAnchor(), false);

		xParaCursor.gotoEndOfParagraph(false);

		xTextCursor.goRight((short) 1, true);
		
		xTextCursor.setString("");

	}

	/**
	 * 
	 * @param val
	 */
	public void setContent(String val) {
		
		// Replaces the paragraph's whole text with val; does nothing when the remote node is not a
		// text range.
		XTextRange preNode = UnoRuntime.queryInterface(
				XTextRange.class, remoteNode);
		
		if(preNode!=null){
			preNode.setString(val);
		}
	}

	@SuppressWarnings("static-access")
	public void splitParagraph(ODFContentElement refChild) throws DOMException {

		XInterface refRemote = ((ODFElementImpl) refChild).getInternalNode()
				.getRemoteNode();

		XTextRange newChildSPos = null;

		XTextContent anchor = null;

		newChildSPos = UnoRuntime.queryInterface(
				XTextRange.class, refRemote);

		// if the refChild is not a XTextRange use its anchor
		if (newChildSPos == null) {
			anchor = UnoRuntime.queryInterface(
					XTextContent.class, refRemote);
			newChildSPos = anchor.getAnchor();

		}

		XTextRange range = UnoRuntime.queryInterface(
				XTextRange.class, remoteNode);

		XText xText = range.getText();

		try {
			// A paragraph break goes in at the start of refChild's range with absorb false, so
			// refChild and everything after it start a new following paragraph and this one keeps
			// the text before it.
			xText.insertControlCharacter(newChildSPos.getStart(),
					com.sun.star.text.ControlCharacter.PARAGRAPH_BREAK, false);
			// Success returns here; any exception from the insert is logged and falls through to
			// the NOT_SUPPORTED_ERR below, so a failed split always reaches the caller.
			return;
		} catch (Exception e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"spliltParagraph", e.toString() }));
		}

		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
				"fail to split paragraph before ref child! ");

	}

	public StyleElement getAutomaticStyle() {
		// Not implemented.
		return null;
	}

	/**
	 * 
	 * @return
	 */
	public String getStyleName() {
		
		// Starts as the empty string, which is what the caller gets when the property read throws
		// one of the caught exceptions.
		String styName = "";
		
		XPropertySet xProps = UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		try {
			styName = (String) xProps.getPropertyValue("ParaStyleName");
			return styName;
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"getStyleName", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"getStyleName", e.toString() }));
			e.printStackTrace();
		}
		return styName;
	}

	/**
	 * 
	 * @param val
	 */
	public void setStyleName(String val) {
		
		XPropertySet xProps = UnoRuntime.queryInterface(
				XPropertySet.class, remoteNode);
		
		try {
			// Each UNO failure from the property write is logged and swallowed, so callers of
			// setStyleName never see an exception from it.
			xProps.setPropertyValue("ParaStyleName", val); //$NON-NLS-1$
		} catch (UnknownPropertyException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"setStyleName", e.toString() }));
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"setStyleName", e.toString() }));
			e.printStackTrace();
		} catch (PropertyVetoException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"setStyleName", e.toString() }));
			e.printStackTrace();
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			LOGGER.error(LogMessageFormatter.format(
					"UNO_EXCEPTION_ERR", new Object[] {
							"setStyleName", e.toString() }));
			e.printStackTrace();
		}
	}
}
