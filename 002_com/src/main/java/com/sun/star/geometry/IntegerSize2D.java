package com.sun.star.geometry;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/** Represents / specifies the size of a rectangular region in the two-dimensional space
 */
public class IntegerSize2D {
    public int Width;
    public int Height;

    public IntegerSize2D() {
    }

    /**
     * Stored as given with no range check, so a zero or negative Width or Height passes through
     * unchanged.
     */
    public IntegerSize2D(int Width__, int Height__) {
        Width = Width__;
        Height = Height__;
    }
    
    public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
        new MemberTypeInfo("Width", 0, 0),
        new MemberTypeInfo("Height", 1, 0)
    };
}
