package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.util.ILogger;
import com.ibm.productivity.tools.dom.internal.common.LogMessageFormatter;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XNameContainer;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.style.XStyle;
import com.sun.star.style.XStyleFamiliesSupplier;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * This class is a jointer for both Character and Paragraph styles(families).
 * 
 * 
 */
public class StyleFamilesJointer {
    /**
     * The order of this list is the joint order: every CharacterStyles entry comes before any
     * ParagraphStyles entry. First, last, next and previous all walk families by this index.
     */
    public static final String[]  FAMILY_LIST = { "CharacterStyles", "ParagraphStyles" };
    private StyleHelper           styleHelper;
    private final static ILogger  LOGGER      = LoggerAdvisor.getLogger(StyleFamilesJointer.class);

    /**
     * Constructor
     * 
     * @param familiesSupplier
     *            , OpenOffice's styleFamilies supplier
     */
    public StyleFamilesJointer(XStyleFamiliesSupplier familiesSupplier) {
        // Family containers are looked up, and cached, by the StyleHelper on first use, not here.
        styleHelper = new StyleHelper(familiesSupplier.getStyleFamilies());
    }

    /**
     * Constructor
     * 
     * @param document
     *            , OpenOffice's document
     */
    public StyleFamilesJointer(XTextDocument document) {
        // The document must support XStyleFamiliesSupplier; otherwise the cast result is null and
        // the delegated constructor fails on it.
        this(UnoRuntime.queryInterface(XStyleFamiliesSupplier.class,
                document));
    }

    /**
     * Constructor
     * 
     * @param styleHelper
     *            , this class contains all the styles information
     */
    public StyleFamilesJointer(StyleHelper styleHelper) {
        // The helper is shared as given, so its cached family containers are shared too.
        this.styleHelper = styleHelper;
    }

    /**
     * Get how many style in the joint families
     * 
     * @return
     */
    public int getLength() {
        // Sum of the element counts of both families. For example, 5 character styles and 20
        // paragraph styles give 25.
        int length = 0;
        // Get each family's elementName , sum the length of all families
        for (int i = 0; i < FAMILY_LIST.length; i++) {
            try {
                // A family that raises a UNO exception is logged and counted as 0, and the loop
                // goes on with the next family.
                length += styleHelper.getFamily(FAMILY_LIST[i]).getElementNames().length;
            } catch (NoSuchElementException e) {
                LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
                        new Object[] { "getLength" }));
            } catch (WrappedTargetException e) {
                LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
                        new Object[] { "getLength" }));
            }
        }
        return length;
    }

    /**
     * Get all style's name in the joint families
     * 
     * @return
     */
    public String[] getNames() {
        // Names are collected family by family in FAMILY_LIST order, so the index of a name here
        // follows the joint order.
        ArrayList nameList = new ArrayList();
        String familyName;
        for (int i = 0; i < FAMILY_LIST.length; i++) {
            try {
                familyName = FAMILY_LIST[i];
                // Add all the continer's element name to the nameList;
                nameList.addAll(Arrays.asList(styleHelper.getFamily(familyName).getElementNames()));
            } catch (NoSuchElementException e) {
                LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
                        new Object[] { "getNames" }));
            } catch (WrappedTargetException e) {
                LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
                        new Object[] { "getNames" }));
            }
        }
        // An empty array is returned, never null, when no name could be read.
        return (String[]) nameList.toArray(new String[nameList.size()]);
    }

    /**
     * Get the first style in the joint families
     * 
     * @return
     */
    public StyleWithFamily getFirstStyle() {
        // Returns the first style of the first non-empty family in FAMILY_LIST order, or null when
        // all are empty or a lookup fails.
        XNameContainer family;
        String familyName;
        try {
            for (int i = 0; i < FAMILY_LIST.length; i++) {
                familyName = FAMILY_LIST[i];
                family = styleHelper.getFamily(familyName);
                // Try return the first style in each non-empty family
                XStyle style = getFirstStyle(family);
                if (style != null) {
                    return new StyleWithFamily(style, familyName);
                }
            }
        } catch (NoSuchElementException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
                    new Object[] { "getFirstStyle" }));
        } catch (WrappedTargetException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
                    new Object[] { "getFirstStyle" }));
        }
        return null;
    }

    /**
     * Get the first style in the specified family
     * 
     * @param family
     *            , specified family
     * @return
     * @throws NoSuchElementException
     * @throws WrappedTargetException
     */
    private XStyle getFirstStyle(XNameContainer family) throws NoSuchElementException,
            WrappedTargetException {
        // "First" means index 0 of getElementNames(); order follows the container.
        String[] styleNames = family.getElementNames();
        if (styleNames.length > 0) {
            return UnoRuntime.queryInterface(XStyle.class, family
                    .getByName(styleNames[0]));
        } else {
            // An empty family yields null, not an exception.
            return null;
        }
    }

    /**
     * Get the last style in the joint families
     * 
     * @return
     */
    public StyleWithFamily getLastStyle() {
        XStyle style;
        try {
            // Search the last style from the last family to the first family
            for (int i = FAMILY_LIST.length - 1; i >= 0; i--) {
                style = getLastStyle(FAMILY_LIST[i]);
                if (style != null) {
                    return new StyleWithFamily(style, FAMILY_LIST[i]);
                }
            }
        } catch (NoSuchElementException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
                    new Object[] { "getLastStyle" }));
        } catch (WrappedTargetException e) {
            LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
                    new Object[] { "getLastStyle" }));
        }
        return null;
    }

    /**
     * Get the last style in the named family, or null if the family is empty
     */
    private XStyle getLastStyle(String familyName) throws NoSuchElementException,
            WrappedTargetException {
        XStyle ret;
        XNameContainer family = styleHelper.getFamily(familyName);
        String[] styleNames = family.getElementNames();
        // Get the last style in the specified family;
        if (styleNames.length > 0) {
            ret = UnoRuntime.queryInterface(XStyle.class, family
                    .getByName(styleNames[styleNames.length - 1]));
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Get the style following the named style in the joint families
     */
    public StyleWithFamily getNextStyle(String styleName, String familyName)
            throws NoSuchElementException, WrappedTargetException {
        XNameContainer family = styleHelper.getFamily(familyName);

        // First search the specified style next style in the current family
        XStyle style = getFamilyNextStyle(styleName, family);

        if (style != null) {
            return new StyleWithFamily(style, familyName);
        }

        // Families after this index are scanned in order. Empty ones are skipped.
        int index = getFamilyIndex(familyName);
        // If the styleName is the last style in the family, try to get the
        // first style in the following families
        for (int i = index + 1; i < FAMILY_LIST.length; i++) {
            family = styleHelper.getFamily(FAMILY_LIST[i]);
            style = getFirstStyle(family);
            if (style != null) {
                return new StyleWithFamily(style, FAMILY_LIST[i]);
            }
        }
        return null;
    }

    /**
     * @param familyName
     * @return if familyName in FAMILY_LIST,then return its index;else an illegal
     *         value -1 will be return
     * 
     */
    private int getFamilyIndex(String familyName) {
        for (int i = 0; i < FAMILY_LIST.length; i++) {
            if (FAMILY_LIST[i].equals(familyName))
                return i;
        }
        return -1;
    }

    /**
     * Get the style following the named style within the given family
     */
    private XStyle getFamilyNextStyle(String styleName, XNameContainer family)
            throws NoSuchElementException, WrappedTargetException {
        // The result is the style at the index right after the match. If styleName is not in the
        // family, the index runs past the end and null is returned.
        XStyle style;
        int i;
        String[] styleNames = family.getElementNames();
        for (i = 0; i < styleNames.length; i++) {
            if (styleNames[i].equals(styleName)) {
                break;
            }
        }
        // After the loop, i is the match index, or styleNames.length when there is no match.
        i++;

        // If the styleName is the last style in the family, return null;
        if (i < styleNames.length) {
            // Lookup failures for the neighbour become null and are not logged, unlike the
            // previous-style path.
            try {
                style = UnoRuntime.queryInterface(XStyle.class, family
                        .getByName(styleNames[i]));
            } catch (NoSuchElementException e) {
                style = null;
            } catch (WrappedTargetException e) {
                style = null;
            }
        } else {
            style = null;
        }
        return style;
    }

    /**
     * Get the style preceding the named style in the joint families
     */
    public StyleWithFamily getPrevStyle(String styleName, String familyName)
            throws NoSuchElementException, WrappedTargetException {
        XStyle ret = getFamilyPrevStyle(styleName, familyName);
        if (ret != null)
            return new StyleWithFamily(ret, familyName);
        // getPrevFamily returns null for the first family, which ends the loop.
        while ((familyName = getPrevFamily(familyName)) != null) {
            ret = getLastStyle(familyName);
            if (ret != null)
                return new StyleWithFamily(ret, familyName);
        }
        return null;
    }

    /**
     * Get the style preceding the named style within the named family
     */
    private XStyle getFamilyPrevStyle(String styleName, String familyName)
            throws NoSuchElementException, WrappedTargetException {
        // The family is resolved through FAMILY_LIST, so familyName must be one of its entries.
        XStyle style;
        int i;
        XNameContainer family = styleHelper.getFamily(FAMILY_LIST[getFamilyIndex(familyName)]);
        String[] styleNames = family.getElementNames();
        for (i = 0; i < styleNames.length; i++) {
            if (styleNames[i].equals(styleName)) {
                break;
            }
        }
        // A match at index 0 leaves i at -1, meaning "no previous style in this family".
        i--;

        // If the styleName is the first style in the family, return null;
        if (i >= 0) {
            // A failed lookup is logged and treated as no previous style.
            try {
                style = UnoRuntime.queryInterface(XStyle.class, family
                        .getByName(styleNames[i]));
            } catch (NoSuchElementException e) {
                LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
                        new Object[] { "getFamilyPrevStyle" }));
                style = null;
            } catch (WrappedTargetException e) {
                LOGGER.error(LogMessageFormatter.format("UNO_EXCEPTION_ERR",
                        new Object[] { "getFamilyPrevStyle" }));
                style = null;
            }
        } else {
            style = null;
        }
        return style;
    }

    private String getPrevFamily(String familyName) {
        // Returns null both for the first family and for a name not in FAMILY_LIST.
        for (int i = 0; i < FAMILY_LIST.length; i++) {
            if (FAMILY_LIST[i].equals(familyName)) {
                if (i > 0) {
                    return FAMILY_LIST[i - 1];
                }
            }
        }
        return null;
    }

    /**
     * Get the interneal styleHelper
     * 
     * @return
     */
    public StyleHelper getStyleHelper() {
        return styleHelper;
    }

    /**
     * 
     * The dataStruture for the style and its corresponding family.
     * 
     * 
     */
    public static class StyleWithFamily {
        private XStyle  style;
        private String  family;

        /**
         * Constructor
         * 
         * @param style
         * @param family
         */
        public StyleWithFamily(XStyle style, String family) {
            this.style = style;
            this.family = family;
        }

        public String getFamily() {
            return family;
        }

        public XStyle getStyle() {
            return style;
        }
    }
}
