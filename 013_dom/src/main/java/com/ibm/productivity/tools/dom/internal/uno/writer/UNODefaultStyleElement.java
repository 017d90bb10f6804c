/*
 * Wraps another element so a style appears as style:default-style while reads go to that wrapped
 * element. Attributes and siblings come from realElement, so the wrapper takes the real element's
 * place in the tree. Structural edits and cloning are logged and refused with DOMException
 * NOT_SUPPORTED_ERR, and the one child reachable through getFirstChild is re-parented to the
 * wrapper on each call.
 */
package com.ibm.productivity.tools.dom.internal.uno.writer;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.sun.star.style.XStyle;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Wrapper that presents a style as style:default-style,
 * delegating attribute and sibling access to the real element.
 *
 */
public class UNODefaultStyleElement extends InternalElement
{
    /**
     * The element whose attributes and siblings stand in for this wrapper's; it is set once in the
     * constructor and never replaced.
     */
    private       InternalElement             realElement;
    
    //Logger
    private static final ILogger LOGGER = LoggerAdvisor
    .getLogger(UNODefaultStyleElement.class);
    
    public UNODefaultStyleElement(UNOStylesElement     element,
                                  XStyle               style,
                                  InternalElement      realElement)
    {
        // The parent styles element and the UNO style go to the base class, while realElement is
        // kept here for delegation.
        super(element, style);
        this.realElement = realElement;
    }
    
    public String getNodeName()
    {
        return "style:default-style";
    }
    
    public String getAttribute(String name) 
    { 
        return realElement.getAttribute(name);
    }
    
    /**
     * The body is empty, so a written value reaches neither realElement nor the style.
     */
    public void setAttribute(String name, String value) throws DOMException 
    { 
    }
    
    /**
     * The refused operation's name goes to the log first, because the exception message itself is
     * empty.
     */
    public Node appendChild(Node newChild) throws DOMException 
    {
        LOGGER.error(LogMessageFormatter.format(
                "DOM_NOT_SUPPORTED", 
                new Object[]{"appendChild"}));
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }
    
    public Node cloneNode(boolean arg0) 
    {
        LOGGER.error(LogMessageFormatter.format(
                "DOM_NOT_SUPPORTED", 
                new Object[]{"cloneNode"}));
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }
    
    /**
     * Nothing is released, and realElement is not disposed through the wrapper.
     */
    public void dispose() 
    {
    }
    
    public Node getFirstChild() 
    {
        // The cast needs the real element's first child to be an InternalNode; setParentNode then
        // points it at this wrapper, so walking up from the child returns here instead of to
        // realElement.
        InternalNode     node = (InternalNode)realElement.getFirstChild();
        
        node.setParentNode(this);
        return node;
    }
    
    public Node getLastChild() 
    {
        return null;
    }
    
    /**
     * Siblings come from realElement, so stepping sideways from the wrapper moves through the real
     * element's neighbours.
     */
    public Node getNextSibling() 
    {
        return realElement.getNextSibling();
    }
    
    public Node getPreviousSibling()
    {
        return realElement.getPreviousSibling();
    }
    
    public boolean hasChildNodes() 
    {
        return false;
    }
    
    public Node insertBefore(Node newChild, Node refChild) throws DOMException 
    {
        LOGGER.error(LogMessageFormatter.format(
                "DOM_NOT_SUPPPORTED", 
                new Object[]{"insertBefore"}));
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }
    
    public Node removeChild(Node oldChild) throws DOMException 
    {
        LOGGER.error(LogMessageFormatter.format(
                "DOM_NOT_SUPPPORTED", 
                new Object[]{"removeChild"}));
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }
    
    public Node replaceChild(Node newChild, Node oldChild) throws DOMException 
    {
        LOGGER.error(LogMessageFormatter.format(
                "DOM_NOT_SUPPPORTED", 
                new Object[]{"replaceChild"}));
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }
}
