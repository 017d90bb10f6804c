/*
 * Represents a text node whose characters live in the content field while detached and in an
 * InternalText once attached. getData and setData choose between the two stores, and every
 * character-data operation is built on them by reading the whole string, editing a copy and
 * writing it back. attachInternalNode moves any pending detached content into the internal text
 * node.
 */
package com.ibm.productivity.tools.dom.internal.abstractimpl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.InternalText;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class ODFTextImpl extends ODFNodeImpl implements Text{

	protected String content = null;

	private static final ILogger LOGGER = LoggerAdvisor.getLogger(ODFTextImpl.class);


	public ODFTextImpl(ODFNodeImpl owner, InternalNode internalNode) {
		super(owner, internalNode);
	}

	/**
	 * Only a document owner is recorded, as an unowned link. Any other owner leaves ownerNode null
	 * until insertBefore sets it.
	 */
	public ODFTextImpl (ODFNodeImpl ownerNode, String data){
		this.content = data;
		if (ownerNode instanceof ODFDocumentImpl) {
			this.ownerNode = ownerNode;
			this.isOwned(false);
		}
	}


	public short getNodeType() {
		return Node.TEXT_NODE;
	}


	public java.lang.String getNodeValue() throws org.w3c.dom.DOMException {
		return this.getData();
	}


	public void setNodeValue(java.lang.String nodeValue) throws org.w3c.dom.DOMException {
		this.setData(nodeValue);
	}


	public Text splitText(int offset) throws DOMException {
		return null;
	}


	public boolean isElementContentWhitespace() {
		return false;
	}


	public String getWholeText() {
		return this.getData();
	}

	public Text replaceWholeText(String content) throws DOMException {

		this.setData(content);
		return this;
	}

	public String getData() throws DOMException {
		if (isAttached()) {
			return ((InternalText)this.internalNode).getNodeValue();
		}

		return this.content;
	}

	public void setData(String content) throws DOMException {
		if (isAttached()) {
			((InternalText)this.internalNode).setNodeValue(content);
		} else {
			this.content = content;
		}
	}

	public String substringData(int offset, int count) throws DOMException {


		String data = getData();

		// An offset equal to the length is allowed and yields an empty string.
		if (offset < 0 || offset > data.length()) {

			final String message = LogMessageFormatter.format("INDEX_SIZE_ERR",
					new Object[] { "substringData" });

			LOGGER.error(message);

			throw  new DOMException(
					DOMException.INDEX_SIZE_ERR,
					ODFDOMMessageFormatter.formatMessage("INDEX_SIZE_ERR", null));
		}

		// The end is clamped to the length. For example, "hello" with offset 1 and count 10 gives
		// endOffset 11, which is clamped to 5 and returns "ello".
		int endOffset = offset+count;

		if(endOffset > data.length()){
			endOffset = data.length();
		}

		data = getData().substring(offset, endOffset);

		return data;
	}



	public void appendData(String content) throws DOMException {

		String data = getData();
		data = data +content;
		setData(data);
	}


	public void insertData(int offset, String content) throws DOMException {


		String data = getData();

		if (offset < 0 || offset > data.length()) {

			final String message = LogMessageFormatter.format("INDEX_SIZE_ERR",
					new Object[] { "insertData" });

			LOGGER.error(message);

			throw  new DOMException(
					DOMException.INDEX_SIZE_ERR,
					ODFDOMMessageFormatter.formatMessage("INDEX_SIZE_ERR", null));
		} else {
			// Example: "abc" with offset 1 and content "X" splits into "a" and "bc" and stores
			// "aXbc".
			String lastHalfData = data.substring(offset);
			String firstHalfData = data.substring(0, offset);

			data = firstHalfData;
			data = data+content;
			data = data+lastHalfData;

			setData(data);

		}

	}



	public void deleteData(int offset, int count) throws DOMException {


		String data = getData();

		if (offset < 0 || offset > data.length() || count < 0) {

			final String message = LogMessageFormatter.format("INDEX_SIZE_ERR",
					new Object[] { "deleteData" });

			LOGGER.error(message);

			throw  new DOMException(
					DOMException.INDEX_SIZE_ERR,
					ODFDOMMessageFormatter.formatMessage("INDEX_SIZE_ERR", null));

		} else {

			String firstHalfData = data.substring(0, offset);
			// When the range reaches or passes the end, the tail is dropped. For example, "abcdef"
			// with offset 4 and count 5 becomes "abcd", while offset 2 and count 2 becomes "ab" +
			// "ef".
			if (offset+count < data.length()){
				String lastHalfData = data.substring(offset+count, data.length());
				firstHalfData = firstHalfData+lastHalfData;
			}

			setData(firstHalfData);
		}
	}



	public void replaceData(int offset, int count, String content) throws DOMException {

		// Deleting first checks the offset, so a bad offset throws before anything changes.
		// Example: "abcdef" with 2, 2 and "XY" becomes "abef" and then "abXYef".
		deleteData(offset, count);
		insertData(offset, content);
	}


	public java.lang.String getNodeName() {
		return "#text";
	}





	public NamedNodeMap getAttributes() {
		return null;
	}


	public void attachInternalNode (InternalNode internalNode) {
		// The internal node must be set first, so setNodeValue writes to it and not back to the
		// content field.
		this.internalNode = internalNode;

		if (this.content != null) {
			setNodeValue(content);
			// What about content replacement? Test whether the internal nodeValue is equal to content
		}
	}

	@Override
	public boolean attach(ODFNodeImpl parentNode, ODFNodeImpl siblingNode) {
		// XXX Not implemented yet
		return false;
	}

	@Override
	public boolean detach() {
		// XXX Not implemented yet
		return false;
	}
}
