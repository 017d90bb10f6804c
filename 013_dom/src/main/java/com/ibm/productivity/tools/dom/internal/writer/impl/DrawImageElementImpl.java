/*
 * Image child of a draw frame, node name draw:image. It shares the frame's internal node and
 * exposes only its GraphicURL, read and written through the remote node's XPropertySet. It has no
 * attributes or siblings and cannot attach or detach by itself. Failures are logged and turned
 * into a DOMException.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.common.DrawImageElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.sun.star.beans.XPropertySet;
import com.sun.star.uno.UnoRuntime;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DrawImageElementImpl extends ODFElementImpl implements DrawImageElement
{
    private XPropertySet xPropertySet;
    private static final ILogger LOGGER = LoggerAdvisor.getLogger(DrawImageElementImpl.class);

    public DrawImageElementImpl(ODFNodeImpl parent, InternalElement remote)
    {
        super(parent, remote);
    }

    public boolean attach(ODFNodeImpl parent, ODFNodeImpl refChild)
    {
        return false;
    }

    public boolean detach()
    {
        return false;
    }

    public NamedNodeMap getAttributes()
    {
        return null;
    }

    public Node getNextSibling()
    {
        return null;
    }

    public String getNodeName()
    {
        return "draw:image";
    }

    public Node getPreviousSibling()
    {
        return null;
    }

    public String getGraphicURL()
    {
        try
        {
            // Any exception here, including one from a missing property set, becomes a
            // DOMException with code 0 and an empty message.
            return (String) getPropertySet().getPropertyValue("GraphicURL");
        }
        catch (Exception e)
        {
           LOGGER.error(LogMessageFormatter.format("EXCEPTION_ERR", new Object[]
            {
                    "getGraphicURL"
            }));

            throw new DOMException((short) 0, "");
        }
    }

    /**
     * Queried lazily and cached; while queryInterface yields null, the query is repeated on the
     * next call.
     */
    private XPropertySet getPropertySet()
    {
        if (xPropertySet == null)
            xPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, internalNode.getRemoteNode());

        return xPropertySet;
    }

    public void setGraphicURL(String externalPathOrURI)
    {
        // Fetched outside the try, so a failure to reach the remote node escapes unchanged. A null
        // property set fails inside the try and becomes NOT_SUPPORTED_ERR.
        XPropertySet propSet = getPropertySet();

        try
        {
            propSet.setPropertyValue("GraphicURL", externalPathOrURI);
        }
        catch (Exception e)
        {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR", new Object[]
            {
                    "setGraphicURL", e.toString()
            }));
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
        }
    }
}
