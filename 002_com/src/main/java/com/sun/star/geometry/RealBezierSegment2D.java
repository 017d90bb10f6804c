/*
 * Holds one Bezier segment in doubles, with fields named as in IntegerBezierSegment2D: point P and
 * control points C1 and C2, with x before y.
 */
package com.sun.star.geometry;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/** define a 2D curve segment in Bezier form.
 */
public class RealBezierSegment2D {
    public double Px;
    public double Py;
    public double C1x;
    public double C1y;
    public double C2x;
    public double C2y;

    /**
     * All six coordinates default to 0.0.
     */
    public RealBezierSegment2D() {
    }

    public RealBezierSegment2D(double Px__, double Py__, double C1x__, double C1y__, double C2x__, double C2y__) {
        Px = Px__;
        Py = Py__;
        C1x = C1x__;
        C1y = C1y__;
        C2x = C2x__;
        C2y = C2y__;
    }
    
    /**
     * Indices 0 to 5 follow declaration order; update them together with the fields if any are
     * added or reordered.
     */
    public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
        new MemberTypeInfo("Px", 0, 0),
        new MemberTypeInfo("Py", 1, 0),
        new MemberTypeInfo("C1x", 2, 0),
        new MemberTypeInfo("C1y", 3, 0),
        new MemberTypeInfo("C2x", 4, 0),
        new MemberTypeInfo("C2y", 5, 0)
    };
}
