package com.ibm.productivity.tools.dom.text;

import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.common.ODFDocument;
import com.ibm.productivity.tools.dom.common.OfficeTextElement;

/**
 * Text-document view of an ODFDocument that adds accessors for the body text element and for
 * collections of tables, fields, graphics, sections and styles. The table, graphic, section and
 * style collections are documented as unordered, so callers must not rely on element order there.
 * The two field collections state no ordering either way.
 */
public interface ODFTextDocument extends ODFDocument {

    /**
     * Returns the body text element
     *
     * @return
     *     A <code>OfficeTextElement</code> reference
     */
    public OfficeTextElement getBodyText();

    /**
     * Returns an unordered <code>ODFCollection</code> of <code>
     * TableElement</code> objects in a document.
     *
     * @return collection of tables in a document
     */
    public ODFCollection getTables();

    /**
     * Returns user field declarations
     *
     * @return
     *     Returns a collection of user field declarations
     */
    public ODFCollection getUserFieldDeclarations();

    /**
     * Returns text fields (user fields, date time, ...) in an ODF document
     *
     * @return
     *     Returns a collection of text fields
     */
    public ODFCollection getTextFields();

    /**
     * Returns an unordered <code>ODFCollection</code> of <code>
     * Graphic</code> objects in a document.
     *
     * @return collection of graphics in a document
     */
    public ODFCollection getGraphics();

    /**
     * Returns an unordered <code>ODFCollection</code> of <code>
     * SectionElement</code> objects in a document.
     *
     * @return collection of sections in a document
     */
    public ODFCollection getSections();

    /**
     * Returns an unordered <code>ODFCollection</code> of <code>
     * TextStyle</code> objects in a document.
     *
     * @return collection of character styles in a document
     */
    public ODFCollection getTextStyles();

    /**
     * Returns an unordered <code>ODFCollection</code> of <code>
     * ParagraphStyle</code> objects in a document.
     *
     * @return collection of paragraph styles in a document
     */
    public ODFCollection getParagraphStyles();

}
