/*
 * Presents a named UNO container as an ODF collection. Names come from the container, and each
 * lookup fetches the UNO object, lets a subclass wrap it as an internal node, and has the
 * document's DOM factory build a node owned by the document. container is not set in this class,
 * so a subclass must assign it before any method is called.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.common.ODFDOMMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public abstract class UNONameAccessBasedODFCollection implements ODFCollection {
	protected com.ibm.productivity.tools.dom.internal.writer.impl.WriterDocumentImpl doc;
	protected XNameAccess container;
	private static final ILogger LOGGER = LoggerAdvisor.getLogger( UNONameAccessBasedODFCollection.class );

	public UNONameAccessBasedODFCollection( com.ibm.productivity.tools.dom.internal.writer.impl.WriterDocumentImpl wdi ) {
		doc = wdi;
	}

	/**
	 * Names are fetched again on every call, so length and indexes follow the container's current
	 * contents.
	 */
	public int getLength() {
		return getNames().length;
	}

	public String[] getNames() {
		return container.getElementNames();
	}

	/**
	 * The index maps into the current name array; an index outside 0 to length minus 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Node item( int index ) {
		return namedItem( getNames()[ index ] );
	}

	/**
	 * Each call builds a new DOM node. An unknown name becomes java.util.NoSuchElementException
	 * and a wrapped UNO error becomes a NOT_SUPPORTED DOMException, each logged first.
	 */
	public Node namedItem( String name ) {
		XInterface xInterface;
		try {
			xInterface = ( XInterface ) UnoRuntime.queryInterface( XInterface.class, container.getByName( name ) );
		} catch( NoSuchElementException e ) {
			LOGGER.error( LogMessageFormatter.format( "UNO_EXCEPTION_ERR", new Object[] { "namedItem" } ) );
			throw new java.util.NoSuchElementException();
		} catch( WrappedTargetException e ) {
			LOGGER.error( LogMessageFormatter.format( "UNO_EXCEPTION_ERR", new Object[] { "namedItem" } ) );
			throw new DOMException( DOMException.NOT_SUPPORTED_ERR, ODFDOMMessageFormatter.formatMessage( "NOT_SUPPORTED_ERR", null ) );
		}
		return doc.getODFDOMFactory().createNode( doc, createUNOElement( null, xInterface ) );
	}

	/**
	 * Subclasses turn the UNO object into the matching internal node; namedItem always passes null
	 * as the node.
	 */
	protected abstract InternalNode createUNOElement( InternalNode node, XInterface xInterface );
}
