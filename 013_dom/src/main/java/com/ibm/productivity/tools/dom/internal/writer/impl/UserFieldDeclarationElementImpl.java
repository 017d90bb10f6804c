/*
 * Models a user field declaration, holding a name and a string value, that can live unattached
 * with its attributes stored locally or be attached to a backing element in the document. attach
 * creates the backing element and pushes only the name and string-value attributes into it. detach
 * reads both back, disposes the backing element and stores them locally again. The element takes
 * no children through insertBefore or removeChild.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.textfield.UserFieldDeclarationElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFAttrImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.attr.ODFUserFieldDeclarationAttrSet;
import com.ibm.productivity.tools.dom.internal.uno.InternalDocument;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class UserFieldDeclarationElementImpl extends ODFElementImpl implements UserFieldDeclarationElement {
	public UserFieldDeclarationElementImpl( ODFNodeImpl docNode, InternalElement ie ) {
		super( docNode, ie );
	}

	@Override
	public String getNodeName() {
		return "text:user-field-decl";
	}

	@Override
	public NamedNodeMap getAttributes() {
		if( attributes == null ) {
			attributes = new ODFUserFieldDeclarationAttrSet( this );
		}
		return attributes;
	}

	@Override
	public boolean attach( ODFNodeImpl parent, ODFNodeImpl refChild ) {
		boolean attSts = true;
		// A second attach is refused with false.
		if( isAttached() ) {
			attSts = false;
		} else {
			InternalDocument ownerDocument = ( InternalDocument ) parent.getInternalNode().getOwnerDocument();
			com.ibm.productivity.tools.dom.internal.uno.InternalNode theChild = ( refChild == null ) ? null : refChild.getInternalNode();
			InternalElement userFldDecl = ( InternalElement ) ownerDocument.createElement( getTagName() );
			// internalNode points at the new element before it is inserted and before the two
			// attributes are attached to this declaration.
			internalNode = userFldDecl;
			parent.getInternalNode().insertBefore( internalNode, theChild );
			NamedNodeMap attributes = getAttributes();
			if( attributes != null ) {
				// Only text:name and office:string-value are transferred, and both must be present
				// in the map, since each lookup result is used directly.
				ODFAttrImpl aNameAtt = ( ODFAttrImpl ) attributes.getNamedItem( "text:name" );
				aNameAtt.attach( this, null );
				ODFAttrImpl aStringAtt = ( ODFAttrImpl ) attributes.getNamedItem( "office:string-value" );
				aStringAtt.attach( this, null );
			}
			ownerNode = parent;
			isOwned( true );
		}
		return attSts;
	}

	@Override
	public boolean detach() {
		// Both values are read from the backing element before it is disposed, then written back
		// with setAttribute after internalNode is cleared, so the declaration keeps its name and
		// value. The result is false in every case.
		boolean detachSts = false;
		InternalElement userFldDecl = ( InternalElement ) internalNode;
		String name = userFldDecl.getAttribute( "text:name" );
		String stringValue = userFldDecl.getAttribute( "office:string-value" );
		internalNode.dispose();
		internalNode = null;
		setAttribute( "text:name", name );
		setAttribute( "office:string-value", stringValue );
		return detachSts;
	}

	@Override
	public Node insertBefore( Node newChild, Node refChild ) throws DOMException {
		return null;
	}

	@Override
	public Node removeChild( Node oldChild ) throws DOMException {
		return null;
	}

	@Override
	public Node replaceChild( Node newChild, Node oldChild ) throws DOMException {
		return super.replaceChild( newChild, oldChild );
	}

	public String getName() {
		return getAttribute( "text:name" );
	}

	public String getStringValue() {
		return getAttribute( "office:string-value" );
	}

	public void setName( String name ) {
		setAttribute( "text:name", name );
	}

	public void setStringValue( String value ) {
		setAttribute( "office:string-value", value );
	}
}
