package com.sun.star.geometry;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/** Represents / specifies the position of a point in the two-dimensional space
 */
public class RealPoint2D {
    public double X;
    public double Y;

    public RealPoint2D() {
    }

    /**
     * Doubles are stored as given, so NaN or infinity is kept without any check.
     */
    public RealPoint2D(double X__, double Y__) {
        X = X__;
        Y = Y__;
    }
    
    public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
        new MemberTypeInfo("X", 0, 0),
        new MemberTypeInfo("Y", 1, 0)
    };
}
