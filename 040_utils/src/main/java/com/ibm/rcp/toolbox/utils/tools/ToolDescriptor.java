package com.ibm.rcp.toolbox.utils.tools;

import java.net.URI;

/**
 * This class describes a tool in the catalog.
 */
public class ToolDescriptor {

    /** tool's title */
    public String title;
    /** last modification date of the tool */
    public String modified;
    /** uri at which the tool can be accessed */
    public URI uri;
}
