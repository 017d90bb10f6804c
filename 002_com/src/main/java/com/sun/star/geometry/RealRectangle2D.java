/*
 * Gives a rectangle by two double corners, (X1, Y1) and (X2, Y2), the real-valued form of
 * IntegerRectangle2D, with a UNO member table.
 */
package com.sun.star.geometry;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/** Represents a rectangular region in the two-dimensional space
 */
public class RealRectangle2D {
    public double X1;
    public double Y1;
    public double X2;
    public double Y2;

    public RealRectangle2D() {
    }

    /**
     * Copies the four values straight into the fields with no check on their order or on NaN.
     */
    public RealRectangle2D(double X1__, double Y1__, double X2__, double Y2__) {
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
