/*
 * Represents a table:table-header-rows element as a fixed wrapper around an internal node supplied
 * at construction: it reports its node name, exposes no attribute map, and refuses both attach and
 * detach by returning false.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.table.TableHeaderRowsElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;

import org.w3c.dom.NamedNodeMap;

public class TableHeaderRowsElementImpl extends ODFElementImpl implements TableHeaderRowsElement {

    /**
     * constructor
     *
     * @param ownerNode the owner node
     * @param node      the corresponding internal node
     */
    public TableHeaderRowsElementImpl(ODFNodeImpl ownerNode, InternalElement node) {
        super(ownerNode, node);
    }

    @Override
    public String getNodeName() {
        return "table:table-header-rows";
    }

    @Override
    public NamedNodeMap getAttributes() {
        // Returns null rather than an empty map, so callers must guard against it.
        return null;
    }

    @Override
    public boolean attach(ODFNodeImpl ownerNode, ODFNodeImpl refNode) {
        return false;
    }

    @Override
    public boolean detach() {
        return false;
    }
}
