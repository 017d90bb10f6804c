/*
 * Declares the UNO application interface with a no-argument Quit call and an Rgb method that takes
 * three ints and returns an int.
 */
package com.ibm.symphony.uno;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

public interface XApplication extends XInterface{
	/**
	 * Entries 0 and 1 follow the declaration order, and both carry flag 0 because neither method
	 * returns an interface.
	 */
	static TypeInfo UNOTYPEINFO[] = new TypeInfo[]{
			new MethodTypeInfo( "Quit", 0, 0),
			new MethodTypeInfo( "Rgb", 1, 0),
	};

	public void Quit();
	public int Rgb(int r, int g, int b);
}
