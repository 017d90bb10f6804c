package com.sun.star.geometry;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/** Represents / specifies the height and width of a rectangular region in the two-dimensional space
 */
public class RealSize2D {
    public double Width;
    public double Height;

    public RealSize2D() {
    }

    /**
     * No range check: zero, negative or NaN Width and Height are stored unchanged.
     */
    public RealSize2D(double Width__, double Height__) {
        Width = Width__;
        Height = Height__;
    }
    
    public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
        new MemberTypeInfo("Width", 0, 0),
        new MemberTypeInfo("Height", 1, 0)
    };
}
