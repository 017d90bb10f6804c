/*
 * Resolves style families and single styles from a document's collection of style families,
 * covering only the character and paragraph families. Every instance lookup goes through
 * getFamily, which matches the family name against a fixed list, then fetches and caches that
 * family's container on first use so later calls reuse the same object. The style lookups then ask
 * that container for a style by name and cast the result to XStyle.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XNameAccess;
import com.sun.star.container.XNameContainer;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.style.XStyle;
import com.sun.star.style.XStyleFamiliesSupplier;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;

public class StyleHelper {
    /**
     * Positions in this array index familyList, so the two arrays must stay in step; a family name
     * not listed here cannot be resolved by getFamily.
     */
    private String[]        unoFamilyList = { "CharacterStyles", "ParagraphStyles" };
    /**
     * Cache filled lazily, one slot per entry of unoFamilyList; a null slot means that family has
     * not been fetched yet.
     */
    private XNameContainer[] familyList = new XNameContainer[unoFamilyList.length];
    private XNameAccess     families;

    public StyleHelper(XNameAccess families) {
        this.families = families;
    }

    /**
     * The document must support XStyleFamiliesSupplier, because getStyleFamilies is called
     * directly on the result of the query.
     */
    public StyleHelper(XTextDocument textDocument) {
        this.families = UnoRuntime.queryInterface(
                XStyleFamiliesSupplier.class, textDocument).getStyleFamilies();
    }

    /**
     * Returns null for any name outside unoFamilyList, e.g. "FrameStyles", because the loop ends
     * without a match; a listed name that the document lacks makes getByName throw
     * NoSuchElementException.
     */
    public XNameContainer getFamily(String family) throws NoSuchElementException,
            WrappedTargetException {
        XNameContainer ret = null;
        for (int i = 0; i < unoFamilyList.length; i++) {
            if (unoFamilyList[i].equals(family)) {
                // Fetched only once and never refreshed, so this helper keeps returning the
                // container it saw first.
                if (familyList[i] == null) {
                    familyList[i] = UnoRuntime.queryInterface(
                            XNameContainer.class, families.getByName(unoFamilyList[i]));
                }
                ret = familyList[i];
                break;
            }
        }
        return ret;
    }

    public static XPropertySet getPropertySet(XStyle style) {
        return UnoRuntime.queryInterface( XPropertySet.class, style );
    }

    public XStyle getTextStyle(String styleName) throws NoSuchElementException,
            WrappedTargetException {
        return UnoRuntime.queryInterface(XStyle.class, getFamily("CharacterStyles")
                .getByName(styleName));
    }

    public XStyle getParaStyle(String styleName) throws NoSuchElementException,
            WrappedTargetException {
        return UnoRuntime.queryInterface(XStyle.class, getFamily("ParagraphStyles")
                .getByName(styleName));
    }

    public XStyle getStyle(String familyName, String styleName) throws NoSuchElementException,
            WrappedTargetException {
        return UnoRuntime.queryInterface(XStyle.class,
                getFamily(familyName).getByName(styleName));
    }

    public XNameAccess getParaFamily() throws NoSuchElementException, WrappedTargetException {
        return getFamily("ParagraphStyles");
    }

    /**
     * Maps each listed family to a fixed style name: "CharacterStyles" to "Default" and
     * "ParagraphStyles" to "Standard"; getStyle then resolves that name within the family.
     */
    public XStyle getDefaultStyle(String familyName) throws NoSuchElementException,
            WrappedTargetException {
        String styleName = null;
        if (familyName.equals("CharacterStyles")) {
            styleName = "Default";
        } else if (familyName.equals("ParagraphStyles")) {
            styleName = "Standard";
        }
        return getStyle(familyName, styleName);
    }
}
