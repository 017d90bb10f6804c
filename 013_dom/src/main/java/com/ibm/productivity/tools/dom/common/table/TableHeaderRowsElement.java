package com.ibm.productivity.tools.dom.common.table;

import com.ibm.productivity.tools.dom.common.ODFElement;

/**
 * Represents a "table-header-rows" element defined in the ODF document
 */
public interface TableHeaderRowsElement extends ODFElement
{
}
