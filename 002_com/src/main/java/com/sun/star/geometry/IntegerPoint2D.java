/*
 * Holds an integer X and Y position as public fields, with a UNO table naming them in order.
 */
package com.sun.star.geometry;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/** Represents / contains coordinates in the two-dimensional space
 */
public class IntegerPoint2D {
    public int X;
    public int Y;

    /**
     * Both coordinates start at 0, the origin.
     */
    public IntegerPoint2D() {
    }

    public IntegerPoint2D(int X__, int Y__) {
        X = X__;
        Y = Y__;
    }
    
    public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
        new MemberTypeInfo("X", 0, 0),
        new MemberTypeInfo("Y", 1, 0)
    };
}
