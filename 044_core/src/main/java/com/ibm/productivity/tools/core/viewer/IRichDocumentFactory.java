package com.ibm.productivity.tools.core.viewer;

/**
 * Marks a viewer whose documents are created by the office engine through its control.
 */
public interface IRichDocumentFactory {
}
