/*
 * Stores the six coefficients of a 2D affine transform as public double fields that callers read
 * and write directly, with a table naming each field for UNO.
 */
package com.sun.star.geometry;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/** define a 2D affine transformation matrix in homogeneous coordinates
 */
public class AffineMatrix2D {
    public double m00;
    public double m01;
    public double m02;
    public double m10;
    public double m11;
    public double m12;

    /**
     * All six stay at 0.0, so the result is not the identity, which would be (1, 0, 0, 0, 1, 0).
     */
    public AffineMatrix2D() {
    }

    public AffineMatrix2D(double m00__, double m01__, double m02__, double m10__, double m11__, double m12__) {
        m00 = m00__;
        m01 = m01__;
        m02 = m02__;
        m10 = m10__;
        m11 = m11__;
        m12 = m12__;
    }
    
    public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
        new MemberTypeInfo("m00", 0, 0),
        new MemberTypeInfo("m01", 1, 0),
        new MemberTypeInfo("m02", 2, 0),
        new MemberTypeInfo("m10", 3, 0),
        new MemberTypeInfo("m11", 4, 0),
        new MemberTypeInfo("m12", 5, 0)
    };
}
