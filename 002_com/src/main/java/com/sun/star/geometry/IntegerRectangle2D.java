/*
 * Gives a rectangle by two int corners, (X1, Y1) and (X2, Y2), as public fields with a UNO member
 * table.
 */
package com.sun.star.geometry;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/** Specify a rectangle in the two-dimensional space
 */
public class IntegerRectangle2D {
    public int X1;
    public int Y1;
    public int X2;
    public int Y2;

    public IntegerRectangle2D() {
    }

    /**
     * Stores the values as given; no ordering such as X1 <= X2 is checked or enforced here.
     */
    public IntegerRectangle2D(int X1__, int Y1__, int X2__, int Y2__) {
        X1 = X1__;
        Y1 = Y1__;
        X2 = X2__;
        Y2 = Y2__;
    }
    
    public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
        new MemberTypeInfo("X1", 0, 0),
        new MemberTypeInfo("Y1", 1, 0),
        new MemberTypeInfo("X2", 2, 0),
        new MemberTypeInfo("Y2", 3, 0)
    };
}
