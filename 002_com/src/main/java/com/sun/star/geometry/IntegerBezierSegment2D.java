/*
 * Carries one Bezier segment as six int coordinates, a point P and control points C1 and C2, each
 * stored as an x and a y field, with a UNO member table.
 */
package com.sun.star.geometry;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/** define a 2D curve segment in Bezier form
 */
public class IntegerBezierSegment2D {
    public int Px;
    public int Py;
    public int C1x;
    public int C1y;
    public int C2x;
    public int C2y;

    /**
     * Every coordinate starts at 0.
     */
    public IntegerBezierSegment2D() {
    }

    /**
     * Arguments go in field order: P, then C1, then C2, with x before y.
     */
    public IntegerBezierSegment2D(int Px__, int Py__, int C1x__, int C1y__, int C2x__, int C2y__) {
        Px = Px__;
        Py = Py__;
        C1x = C1x__;
        C1y = C1y__;
        C2x = C2x__;
        C2y = C2y__;
    }
    
    public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
        new MemberTypeInfo("Px", 0, 0),
        new MemberTypeInfo("Py", 1, 0),
        new MemberTypeInfo("C1x", 2, 0),
        new MemberTypeInfo("C1y", 3, 0),
        new MemberTypeInfo("C2x", 4, 0),
        new MemberTypeInfo("C2y", 5, 0)
    };
}
