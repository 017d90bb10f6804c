package com.ibm.productivity.tools.dom.internal.uno.writer;

/**
 * Marks an attribute converter whose UNO property holds a int value.
 */
public interface IntAttrConverter
{
}
