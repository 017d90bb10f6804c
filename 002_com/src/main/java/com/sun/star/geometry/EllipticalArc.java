/*
 * Describes one elliptical arc by two end points, two radii, a rotation and two boolean flags,
 * held as public fields with a UNO member table.
 */
package com.sun.star.geometry;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/** Specify an elliptical arc
 */
public class EllipticalArc {
    public RealPoint2D StartPosition;
    public RealPoint2D EndPosition;
    public double RadiusX;
    public double RadiusY;
    public double XAxisRotation;
    public boolean IsLargeArc;
    public boolean IsClockwiseSweep;

    /**
     * Allocates both points so they are not null after this constructor; the radii and rotation
     * start at 0.0 and both flags start at false.
     */
    public EllipticalArc() {
        StartPosition = new RealPoint2D();
        EndPosition = new RealPoint2D();
    }

    public EllipticalArc(RealPoint2D StartPosition__, RealPoint2D EndPosition__, double RadiusX__, double RadiusY__, double XAxisRotation__, boolean IsLargeArc__, boolean IsClockwiseSweep__) {
        // Keeps the given point objects themselves rather than copies, so later changes to them
        // show through here, and a null argument stays null.
        StartPosition = StartPosition__;
        EndPosition = EndPosition__;
        RadiusX = RadiusX__;
        RadiusY = RadiusY__;
        XAxisRotation = XAxisRotation__;
        IsLargeArc = IsLargeArc__;
        IsClockwiseSweep = IsClockwiseSweep__;
    }
    
    public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
        new MemberTypeInfo("StartPosition", 0, 0),
        new MemberTypeInfo("EndPosition", 1, 0),
        new MemberTypeInfo("RadiusX", 2, 0),
        new MemberTypeInfo("RadiusY", 3, 0),
        new MemberTypeInfo("XAxisRotation", 4, 0),
        new MemberTypeInfo("IsLargeArc", 5, 0),
        new MemberTypeInfo("IsClockwiseSweep", 6, 0)
    };
}
