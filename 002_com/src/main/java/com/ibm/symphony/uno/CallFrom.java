package com.ibm.symphony.uno;

/**
 * <p><code> CallFrom </code> is used where an interaction with a UNO service is initialized from different places.</p>
 *
 */
public final class CallFrom extends com.sun.star.uno.Enum {

	/**
	 * Private so the three constants below are the only instances, and callers may compare them
	 * with ==.
	 */
	private CallFrom(int value)
	{
		super(value);
	}

	/**
	 * <p> returns default value, which is JavaClient. </p>
	 * @return default value of enum.
	 */
	public static CallFrom getDefault()
	{
		return JavaClient;
	}

	/**
	 * <p> expresses that this call is from java. </p>
	 */
	public final static CallFrom JavaClient = new CallFrom(0);
	public final static int JavaClient_value = 0;

	/**
	 * <p> expresses that this call is from outer process. </p>
	 */
	public final static CallFrom CrossProcess = new CallFrom(1);
	public final static int CrossProcess_value = 1;

	/**
	 * <p> expresses that this call is from a native code. </p>
	 */
	public final static CallFrom Native = new CallFrom(2);
	public final static int Native_value = 2;




	/**
	 * Maps an int back to its constant. Any value other than 0, 1 or 2 yields null, so callers
	 * must check the result.
	 */
	public static CallFrom fromInt( int value )
	{
		switch( value )
		{
		case 0:
			return JavaClient;
		case 1:
			return CrossProcess;
		case 2:
			return Native;
		default:
			return null;
		}

	}

}
