/*
 * Represents a text section of a writer document and keeps its DOM children in step with a backing
 * section element. While unattached, children are linked locally through the base class. attach
 * creates the backing text:section in the parent, then replays each pending child through
 * insertBefore so it is created in the backing tree. insertBefore accepts only paragraphs, tables,
 * list blocks and nested sections, and when attached it routes each kind either to the backing
 * section or to the child's own attach. Content, file links and empty tables or sections go
 * through the backing section element, while name, display and protection are kept as attributes.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFElement;
import com.ibm.productivity.tools.dom.common.TextSectionElement;
import com.ibm.productivity.tools.dom.common.style.StyleElement;
import com.ibm.productivity.tools.dom.common.table.TableElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFTextSectionAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalDocument;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTableElement;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOTextSectionElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class TextSectionElementImpl extends ODFElementImpl implements TextSectionElement {
	private static final ILogger LOGGER = LoggerAdvisor.getLogger( TextSectionElementImpl.class );

	/**
	 * Node that creates text sections in ODF text documents.
	 */
	public TextSectionElementImpl( ODFNodeImpl docNode, InternalElement ie ) {
		super( docNode, ie );
	}

	@Override
	public String getNodeName() {
		return "text:section";
	}

	/**
	 * The attribute set is created on the first call and reused afterwards.
	 */
	public NamedNodeMap getAttributes() {
		if( attributes == null ) {
			attributes = new ODFTextSectionAttrSet( this );
		}
		return attributes;
	}

	@Override
	public boolean attach( ODFNodeImpl parent, ODFNodeImpl refChild ) {
		boolean attSts = true;
		// Attaching twice is refused with false and leaves the existing backing node unchanged.
		if( isAttached() ) {
			attSts = false;
		} else {
			InternalNode internalParent = parent.getInternalNode();
			InternalDocument ownerDocument = ( InternalDocument ) internalParent.getOwnerDocument();
			com.ibm.productivity.tools.dom.internal.uno.InternalNode internalChild = ( refChild == null ) ? null : refChild.getInternalNode();
			// The new backing section goes before the reference child's backing node, or gets a
			// null anchor when there is no reference child, and becomes this section's internal
			// node.
			UNOTextSectionElement newNode = ( UNOTextSectionElement ) ownerDocument.createElement( "text:section" );
			internalParent.insertBefore( newNode, internalChild );
			internalNode = newNode;
			ownerNode = parent;
			isOwned( true );
			// Replays the locally linked children in order; next is saved first because
			// insertBefore relinks the child. Each child is still parented here but unattached, so
			// insertBefore takes its attached branch and attaches it, and a pending list block
			// makes it throw. The walk stops at the first mark element, so children after a mark
			// are not replayed.
			if( firstChild != null ) {
				ODFNodeImpl child = firstChild;
				while( ( child != null ) && ( !( child instanceof DOMMarkElementImpl ) ) ) {
					ODFNodeImpl next = child.nextSibling;
					insertBefore( child, null );
					child = next;
				}
			}
		}
		return attSts;
	}

	@Override
	public boolean detach() {
		boolean detached = true;
		internalNode = null;
		return detached;
	}

	@Override
	public Node insertBefore( Node newChild, Node refChild ) throws DOMException {
		ODFNodeImpl refNode = null;
		// The type check comes first: anything but a paragraph, table, list block or section, null
		// included, is a hierarchy error. After that, a non-null reference child must be a child
		// of this section.
		if( ( !( newChild instanceof ParagraphElementImpl ) ) && ( !( newChild instanceof TableElementImpl ) )
				&& ( !( newChild instanceof ListBlockElementImpl ) ) && ( !( newChild instanceof TextSectionElementImpl ) ) ) {
			LOGGER.error( LogMessageFormatter.format( "ILLEGAL_ARGUMENT_ERR", new Object[] { "insertBefore" } ) );
			throw new DOMException( DOMException.HIERARCHY_REQUEST_ERR, ODFDOMMessageFormatter.formatMessage( "HIERARCHY_REQUEST_ERR", null ) );
		} else if( ( refChild != null ) && ( refChild.getParentNode() != this ) ) {
			LOGGER.error( LogMessageFormatter.format( "WRONG_REF_NODE", new Object[] { "insertBefore" } ) );
			throw new DOMException( DOMException.NOT_FOUND_ERR, ODFDOMMessageFormatter.formatMessage( "NOT_FOUND_ERR", null ) );
		}
		ODFElementImpl newChildImpl = ( ODFElementImpl ) newChild;
		ODFElementImpl refChildImpl = ( ODFElementImpl ) refChild;
		// An attached child of this section is moved: it is removed, then inserted again before
		// refChild through this same method.
		if( ( newChild != null ) && ( newChild.getParentNode() == this ) && ( newChildImpl.isAttached() ) ) {
			return insertBefore( removeChild( newChild ), refChild );
		} else {
			if( isAttached() ) {
				// List blocks pass the type check but cannot be added to an attached section.
				if( newChildImpl instanceof ListBlockElementImpl ) {
					LOGGER.error( LogMessageFormatter.format( "ILLEGAL_ARGUMENT_ERR", new Object[] { "insertBefore" } ) );
					throw new DOMException( DOMException.NOT_SUPPORTED_ERR, "" );
				} else if( newChildImpl instanceof ParagraphElementImpl ) {
					// For a paragraph, the backing section first inserts a paragraph before the
					// reference child's backing node, or with null when there is none, and then
					// the paragraph attaches itself before refChildImpl.
					InternalNode newInternalRefChild = ( refChildImpl == null ) ? null : refChildImpl.getInternalNode();
					( ( UNOTextSectionElement ) getInternalNode() ).insertParagraphBefore( newInternalRefChild );
					newChildImpl.attach( this, refChildImpl );
					refNode = newChildImpl;
				} else if( newChildImpl instanceof TableElementImpl ) {
					// Tables and nested sections create their own backing nodes through attach.
					newChildImpl.attach( this, refChildImpl );
					refNode = newChildImpl;
				} else if( newChildImpl instanceof TextSectionElementImpl ) {
					newChildImpl.attach( this, refChildImpl );
					refNode = newChildImpl;
				} else {
					LOGGER.error( LogMessageFormatter.format( "DOM_NOT_SUPPORTED", new Object[] { "insertBefore" } ) );
					throw new DOMException( DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage( "NOT_SUPPORTED_ERR", null ) );
				}
			} else {
				// Unattached: only the local links change, through the base class.
				refNode = ( ODFNodeImpl ) super.insertBefore( newChild, refChild );
			}
			return refNode;
		}
	}

	@Override
	public Node removeChild( Node oldChild ) throws DOMException {
		// Only a child whose parent is this section can be removed; anything else, null included,
		// is logged and raised as a not-found error.
		if( ( oldChild != null ) && ( oldChild.getParentNode() == this ) ) {
			ODFNodeImpl theChild = ( ODFNodeImpl ) oldChild;
			if( isAttached() ) {
				// An attached child is removed from the backing tree, then told to detach, then
				// unparented.
				if( theChild.isAttached() ) {
					internalNode.removeChild( ( ( ODFNodeImpl ) oldChild ).getInternalNode() );
					theChild.detach();
					theChild.ownerNode = null;
				} else {
					// An unattached child of an attached section is unlinked by hand: its
					// neighbours are joined to each other, then its own links are cleared.
					if( theChild.previousSibling != null ) {
						theChild.previousSibling.nextSibling = theChild.nextSibling;
					}
					if( theChild.nextSibling != null ) {
						theChild.nextSibling.previousSibling = theChild.previousSibling;
					}
					theChild.ownerNode = null;
					theChild.previousSibling = null;
					theChild.nextSibling = null;
				}
			} else {
				// A detached section links its children as the base class does.
				super.removeChild( oldChild );
				// The child's owner and sibling links are also cleared explicitly after the base
				// class has unlinked it.
				theChild.ownerNode = null;
				theChild.previousSibling = null;
				theChild.nextSibling = null;
			}
			return oldChild;
		} else {
			LOGGER.error( LogMessageFormatter.format( "ILLEGAL_ARGUMENT_ERR", new Object[] { "removeChild" } ) );
			throw new DOMException( DOMException.NOT_FOUND_ERR, ODFDOMMessageFormatter.formatMessage( "NOT_FOUND_ERR", null ) );
		}
	}

	public String getName() {
		return getAttribute( "text:name" );
	}

	public void setName( String name ) {
		setAttribute( "text:name", name );
	}

	public String getContent() {
		String content = ( ( UNOTextSectionElement ) getInternalNode() ).getContent();
		return content;
	}

	public boolean getDisplay() {
		// Boolean.valueOf yields true only for the text true in any letter case, so a missing
		// attribute (null) or any other value reads as false.
		boolean showsContent = Boolean.valueOf( getAttribute( "text:display" ) );
		return showsContent;
	}

	public boolean getProtected() {
		// Parsed the same way as getDisplay: only true, in any letter case, counts as protected.
		boolean isProtected = Boolean.valueOf( getAttribute( "text:protected" ) );
		return isProtected;
	}

	public void importFile( String filePath ) {
		int lastIndexOf = filePath.indexOf( "." );
		String url = filePath.substring( lastIndexOf + 1 );
		( ( UNOTextSectionElement ) getInternalNode() ).setFileLink( filePath, url );
	}

	public void setContent( String value ) {
		( ( UNOTextSectionElement ) getInternalNode() ).setContent( value );
	}

	public void setDisplay( boolean value ) {
		setAttribute( "text:display", String.valueOf( value ) );
	}

	public void setProtected( boolean value ) {
		setAttribute( "text:protected", String.valueOf( value ) );
	}

	public StyleElement getAutomaticStyle() {
		return null;
	}

	public String getStyleName() {
		return null;
	}

	public void setAutomaticStyle( StyleElement style ) {
	}

	public void setStyleName( String styleName ) {
	}

	/**
	 * Allowed only when child is null or an attached child of this section. The backing section
	 * inserts a table of rows by columns before child, and the result is wrapped in a new
	 * TableElementImpl parented here; any other child gives a not-found error.
	 */
	public TableElement insertEmptyTableBefore( int rows, int columns, ODFElement child ) throws DOMException {
		ODFElementImpl newChild = ( ODFElementImpl ) child;
		if( ( child == null ) || ( ( this == newChild.getParentNode() ) && ( newChild.isAttached() ) ) ) {
			UNOTableElement newTable = ( UNOTableElement ) ( ( UNOTextSectionElement ) internalNode ).insertEmptyTableBefore( rows, columns, newChild );
			TableElementImpl newTableElm = new TableElementImpl( this, newTable );
			return newTableElm;
		}
		throw new DOMException( DOMException.NOT_FOUND_ERR, ODFDOMMessageFormatter.formatMessage( "NOT_FOUND_ERR", null ) );
	}

	/**
	 * Follows the same rule as insertEmptyTableBefore. The new backing section is wrapped in a new
	 * TextSectionElementImpl parented here, and a bad child is logged before the not-found error.
	 */
	public TextSectionElement insertEmptySectionBefore( ODFElement child ) throws DOMException {
		ODFElementImpl newChild = ( ODFElementImpl ) child;
		if( ( child == null ) || ( ( this == newChild.getParentNode() ) && ( newChild.isAttached() ) ) ) {
			UNOTextSectionElement newSection = ( UNOTextSectionElement ) ( ( UNOTextSectionElement ) internalNode ).insertEmptySectionBefore( newChild );
			TextSectionElementImpl newSectionElm = new TextSectionElementImpl( this, newSection );
			return newSectionElm;
		}
		LOGGER.error( LogMessageFormatter.format( "WRONG_REF_NODE", new Object[] { "insertBefore" } ) );
		throw new DOMException( DOMException.NOT_FOUND_ERR, ODFDOMMessageFormatter.formatMessage( "NOT_FOUND_ERR", null ) );
	}
}
