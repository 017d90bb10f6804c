package com.ibm.productivity.tools.dom.internal.uno.writer;

/**
 * Marks an attribute converter whose UNO property holds a boolean value.
 */
public interface BoolAttrConverter
{
}
