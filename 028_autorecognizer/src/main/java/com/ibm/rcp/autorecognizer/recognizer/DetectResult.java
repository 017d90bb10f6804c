package com.ibm.rcp.autorecognizer.recognizer;

/**
 * This struct stores the detected + recognized datatypes
 * 
 */

public class DetectResult
{
	/**
	 * Start position of detection
	 */
	public int start;
  
	/**
	 * Length of the detected element
	 */
	public int offset;
  
	/**
	 * Value of recognized element
	 */
	public String value;

} // end struct DetectResult
