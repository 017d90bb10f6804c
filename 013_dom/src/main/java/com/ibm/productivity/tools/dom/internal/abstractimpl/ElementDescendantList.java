package com.ibm.productivity.tools.dom.internal.abstractimpl;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class implements NodeList to represent selected Elements.
 */
public class ElementDescendantList implements NodeList
{
    /**
     * Tagname of elements to be selected
     */
    private String tagName = null;
    /**
     * Node whose descendants are selected
     */
    private ODFNodeImpl ownerNode = null;
    /**
     * pos is the count to loop the selected nodes
     */
    private int pos = -1;
    
    ElementDescendantList()
    {
    }
    
    public ElementDescendantList( ODFNodeImpl owner, String tagname )
    {
        ownerNode = owner;
        tagName = tagname;
    }
    
    /**
     * Walks the owner's descendants in document order on every call, so the result follows the
     * current tree and nothing is cached. Index 0 is the first matching descendant, and the owner
     * itself is never counted. An index at or past the number of matches returns null.
     */
    public Node item( int index )
    {
        /* Reset the position */
        pos = -1;
        /* The owner node itself is not part of the list */
        Node myreturn = null;
        Node child = ownerNode.getFirstChild();
        while ( ( child != null ) && ( myreturn == null ) )
        {
            myreturn = getNodeByIndex( child, index );
            child = child.getNextSibling();
        }
        return myreturn;
    }
    
    /**
     * Travel the owner document, assign nodeType, index node
     * @param node : node to be travelled
     * @param index : Index to node to be returned
     * @return : the matching node at the given index, or null
     */
    private Node getNodeByIndex( Node node, int index )
    {
        Node myreturn = null;
        
        Node firstChild = node.getFirstChild();
        
        /* Count any sub-nodes, but just count the Element */
        if ( ( tagName.equalsIgnoreCase( "*" )
              ||  tagName.equalsIgnoreCase( node.getNodeName() ) )
             && node.getNodeType() == Node.ELEMENT_NODE )
        {
            // pos is shared by the whole recursive walk of one item call. "*" matches every
            // element, other tags match ignoring case, and non-element nodes never count.
            ++pos;
            
            /* If the ( pos == index )
             * we've looked through enough elements,
             * and are at the right index; 
             * so return this node.
             */
            if ( pos == index )
            {
                myreturn = node; 
            }
        }
        /* If we found the right node, 
         * there's no need to recurse all the way down 
         * into it for more.
         */
        while ( ( firstChild != null ) && ( myreturn == null ) )
        {
            // Stops descending once a match is found, so later siblings are not visited.
            myreturn = getNodeByIndex( firstChild, index );
            firstChild = firstChild.getNextSibling();            
        }
        
        return myreturn;
    }
    
    /**
     * The recursive count includes the owner when it matches, so it is taken off here. For
     * example, tag "*" on an element with three descendant elements counts 4 and returns 3. A
     * document owner is never an element, so nothing is subtracted for it.
     */
    public int getLength()
    {        
        int myreturn = getLengthByTagName( ownerNode );
        
        if ( tagName.equalsIgnoreCase( "*" )
        		||  tagName.equalsIgnoreCase( ownerNode.getNodeName() ) )
        {
        	if( ownerNode.getNodeType() == Node.ELEMENT_NODE )
        	{
        		--myreturn;
        	}
        }
        
        return myreturn;

    }
    /**
     * Travel through the ownerNode and count selected Elements 
     * @param node : Node to be travelled
     * @return Num of elements nested in the implied Node 
     */
    private int getLengthByTagName( Node node )
    {
        int myreturn = 0;
        
        Node firstChild = node.getFirstChild();
        
        if ( tagName.equalsIgnoreCase( "*" )
        		||  tagName.equalsIgnoreCase( node.getNodeName() ) )
        {
        	if( node.getNodeType() == Node.ELEMENT_NODE )
        	{
        		++myreturn;
        	}
        }

        while ( firstChild != null )
        {
            myreturn += getLengthByTagName( firstChild );
            firstChild = firstChild.getNextSibling();
        }
       
        return myreturn;
    }

}
