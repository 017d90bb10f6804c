/*
 * Gives access to the single shared AutoRecognizer instance, typed as IAutoRecognizer; the class
 * adds nothing else to Plugin.
 */
package com.ibm.rcp.autorecognizer;

import com.ibm.rcp.autorecognizer.internal.AutoRecognizer;
import com.ibm.rcp.autorecognizer.recognizer.IAutoRecognizer;

import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in class of the auto recognizer
 */

public class AutorecognizerPlugin extends Plugin
{
	/**
	 * Returns the recognizer, reading the recognizer extensions on first use.
	 * 
	 * @return the recognizer
	 */

	public static IAutoRecognizer getRecognizer()
	{
		return AutoRecognizer.getInstance();
	}
}
