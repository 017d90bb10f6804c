package com.ibm.productivity.tools.ui.model;

import com.ibm.productivity.tools.ui.exception.UninitializedDocumentException;

/**
 * A document of the program shown in a view, whose office model can be asked for once it is
 * loaded.
 */
public interface RichDocument
{
    /**
     * The UNO model of the document (a text, spreadsheet or presentation document).
     *
     * @throws UninitializedDocumentException when the document is not loaded yet
     */
    public Object getUNOModel() throws UninitializedDocumentException;
}
