/*
 * Presents a run of adjacent list paragraphs (paragraph type 1) that share one numbering style as
 * a single "text:list" node, treating its remote paragraph as the start of that run. getFirstChild
 * wraps that same paragraph as a list item, and getLastChild walks forward to the run's last
 * paragraph. Sibling navigation walks past the run forward, or back over a preceding run. It then
 * wraps the node it lands on by paragraph type: 0 heading, 1 list, 2 paragraph, 3 table, 4
 * section. Child edits and attributes are not supported. applyNumberingStyle copies the run's
 * numbering style onto another node.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.beans.XPropertySet;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.xml.unodom.Node;

import org.w3c.dom.DOMException;

/**
 *
 * Class to represent a list block element in UNO.
 *
 */
@SuppressWarnings("restriction")
public class UNOListBlockElement extends InternalElement {
	/*
	 * Loggers
	 */
	private static final ILogger LOGGER = LoggerAdvisor
			.getLogger(UNOListBlockElement.class);

	/**
	 * UNOListBlockElement constructor.
	 *
	 * @param parent
	 * @param remote
	 */
	public UNOListBlockElement(InternalNode parent, Node remote) {
		super(parent, remote);
	}

	/**
	 * getNodeName.
	 */
	public String getNodeName() {
		return  "text:list";
	}

	/**
	 * getFirstChild.
	 */
	public org.w3c.dom.Node getFirstChild() {

		// The remote node is null after UNOListItemElement.dispose removed the block's last
		// remaining paragraph, because it sets this parent's remote node to the next paragraph of
		// the same list, or to null.
		if (remoteNode == null) {
			return null;
		}
		// The first item wraps the same paragraph as the block. The item then finds its siblings
		// by numbering level and style.
		return  new UNOListItemElement(this, remoteNode);
	}

	/**
	 * getLastChild method for ListBlock
	 */
	public org.w3c.dom.Node getLastChild() {
        if (remoteNode == null) {
            return null;
        }

        String styleName = null;
        Node testNode = remoteNode;
        // lastLink starts at the block's own paragraph, so a run of one paragraph returns that
        // paragraph.
        Node lastLink = testNode;

        // Get the first test node information
        styleName = ParagraphType.getNumberingStyle(remoteNode);

        // Walk the list paragraphs that share the numbering style
        while (testNode != null && ParagraphType.getParagraphType(testNode) == 1) {
            String testStyleName = ParagraphType.getNumberingStyle(testNode);
            // A missing or different style ends the run. For paragraphs styled A, A, B, the second
            // A paragraph becomes the last item. If the block's own style is null, the loop stops
            // at once.
            if (testStyleName == null || !testStyleName.equals(styleName)) {
                break;
            }
            lastLink = testNode;
            testNode = testNode.getNextSibling();
        }

        // Create with the last link found
        return   new UNOListItemElement(this, lastLink);
	}

	/**
	 * getPreviousSibling method for ListBlock
	 */
	public org.w3c.dom.Node getPreviousSibling() {
        if (remoteNode == null) {
            return null;
        }

        String styleName = null;
        boolean repeat = true;
        Node testNode = remoteNode;

        // Get the first test node information
        testNode = testNode.getPreviousSibling();
        // No previous paragraph means this block is the first node.
        if (testNode == null)
            return null;
        // lastLink starts at the direct predecessor, so a non-list predecessor is itself returned
        // as the sibling.
        Node lastLink = testNode;
        styleName = ParagraphType.getNumberingStyle(testNode);

        do {

            // If it's a list paragraph then keep track of that one as the last para
            if (ParagraphType.getParagraphType(testNode) == 1) {
            	// Walking backward keeps the earliest adjacent paragraph with the predecessor's
            	// style. For P, A1, A2, this block, the walk keeps A2 and then A1, stops at P, and
            	// returns a list block starting at A1.
            	String testStyleName = ParagraphType.getNumberingStyle(testNode);
                if (testStyleName != null && testStyleName.equals(styleName))
                    lastLink = testNode;
                else {
                    repeat = false;
                }
            } else {
                repeat = false;
            }

            // Stepping from lastLink is correct even after a mismatch, because repeat is then
            // false and the loop ends.
            testNode = lastLink.getPreviousSibling();

        } while (repeat && testNode != null);

        // Get the paragraph type for the remainder information
        int parType = ParagraphType.getParagraphType(lastLink);

        InternalElement newElm = null;

        // A type outside 0 to 4 leaves newElm null, so null is returned. Siblings are built with
        // this block's parent, not with the block.
        switch (parType) {

        case 0: {
            newElm = new UNOHeadingElement(parentNode, lastLink);
        }
            break;
        case 1: {
            newElm = new UNOListBlockElement(parentNode, lastLink);
        }
            break;
        case 2: {
            newElm = new UNOParagraphElement(parentNode, lastLink);
        }
            break;
        case 3: {
        	newElm = new UNOTableElement(parentNode, lastLink);
        }
            break;
        case 4: {
            newElm = new UNOTextSectionElement(parentNode, lastLink);
        }
            break;
        }

        return newElm;
	}


	/**
	 * getNextSibling method for ListBlock
	 */
	public org.w3c.dom.Node getNextSibling() {
        if (remoteNode == null) {
            return null;
        }

        String styleName = null;
        // The scan starts after the block's paragraph, and the block's own style defines the run
        // to skip.
        Node testNode = remoteNode.getNextSibling();

        // Get the first test node information
        styleName = ParagraphType.getNumberingStyle(remoteNode);

        // Skip the list paragraphs that share the numbering style
        while (testNode != null && ParagraphType.getParagraphType(testNode) == 1) {
            String testStyleName = ParagraphType.getNumberingStyle(testNode);
            // The first non-list paragraph, or list paragraph with a different style, is the next
            // sibling. For A, A, B, it is a new list block starting at B.
            if (testStyleName == null || !testStyleName.equals(styleName)) {
                break;
            }
            testNode = testNode.getNextSibling();
        }

        // The run reached the end of the parent, so there is no next sibling.
        if (testNode == null)
            return null;

        // Get the paragraph type for the remainder information
        int parType = ParagraphType.getParagraphType(testNode);

        InternalElement newElm = null;

        // The same type mapping as in getPreviousSibling is used, and unknown types give null.
        switch (parType) {

        case 0: {
            newElm = new UNOHeadingElement(parentNode, testNode);
        }
            break;
        case 1: {
            newElm = new UNOListBlockElement(parentNode, testNode);
        }
            break;
        case 2: {
            newElm = new UNOParagraphElement(parentNode, testNode);
        }
            break;
        case 3: {
        	newElm = new UNOTableElement(parentNode, testNode);
        }
            break;
        case 4: {
            newElm = new UNOTextSectionElement(parentNode, testNode);
        }
            break;
        }

        return newElm;
	}

	/**
	 * InsertBefore method for ListBlock
	 */
	public org.w3c.dom.Node insertBefore(org.w3c.dom.Node newChild, org.w3c.dom.Node refChild) throws DOMException {
		// Children are derived from the paragraphs, not stored, so the child edits below change
		// nothing and return null.
		return null;
	}

	/**
	 * ReplaceChild method for ListBlock
	 */
	public org.w3c.dom.Node replaceChild(org.w3c.dom.Node newChild, org.w3c.dom.Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * removeChild method for ListBlock
	 */
	public org.w3c.dom.Node removeChild(org.w3c.dom.Node oldChild) throws DOMException {
		return null;
	}

	/**
	 * appendChild method for ListBlock
	 */
	public org.w3c.dom.Node appendChild(org.w3c.dom.Node newChild) throws DOMException {
		return null;
	}

	/**
	 * hasChildNodes method for ListBlock
	 */
	public boolean hasChildNodes() {
		return false;
	}

	/**
	 * cloneNode
	 */
	public org.w3c.dom.Node cloneNode(boolean deep) {
		// Cloning is not supported and returns null.
		return null;
	}

	/**
	 * getAttribute
	 */
	public String getAttribute(String name) {
	    // Reading or writing any attribute is logged and rejected with a DOMException.
	    LOGGER.error(LogMessageFormatter.format("DOM_NOT_SUPPORTED", new Object[] { "setAttribute"}));
        throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "");
	}

	/**
	 * setAttribute
	 */
	public void setAttribute(String name, String value) throws DOMException {
        LOGGER.error(LogMessageFormatter.format("DOM_NOT_SUPPORTED", new Object[] { "setAttribute"}));
        throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "");
	}

	/*
	 * dispose()
	 */
	public void dispose() {
		// Nothing is released here. The remote paragraphs are disposed one by one through
		// UNOListItemElement.dispose.
		return;
	}

	/**
	 * Apply the numbering Style to another internal node
	 *
	 * @param applyToNode
	 */
	public void applyNumberingStyle (InternalNode applyToNode) {

		// The style comes from the block's first paragraph. applyToNode must wrap a remote object
		// that offers XPropertySet.
		String style = ParagraphType.getNumberingStyle(remoteNode);

		XPropertySet props = UnoRuntime.queryInterface(XPropertySet.class, applyToNode.getRemoteNode());

		try {
         // Giving the target the same NumberingStyleName lets the navigation above group it with
         // this run when it is adjacent.
         props.setPropertyValue("NumberingStyleName", style);
        } catch ( com.sun.star.uno.Exception e) {

            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
                    new Object[] { "apply paragraph style",e.toString() }));

            // Any UNO failure is logged and rethrown as INVALID_ACCESS_ERR, so the caller learns
            // that the style was not applied.
            throw new DOMException(DOMException.INVALID_ACCESS_ERR, ODFDOMMessageFormatter.formatMessage("INVALID_ACCESS_ERR", null));
	  }

	}

}
