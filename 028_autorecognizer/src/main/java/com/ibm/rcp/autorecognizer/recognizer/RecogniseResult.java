package com.ibm.rcp.autorecognizer.recognizer;

/**
 * This struct contains the recognition information
 * 
 */

public class RecogniseResult
{
	/**
	 * the id of recognition result
	 */
	
	public int id = 0;

	/**
	 * the start position of detected datatype in the free text
	 */

	public int start = 0;

	/**
	 * the offset of the detected element
	 */
	
	public int offset = 0;
	
	/**
	 * the flag shows whether the recognition process succeeded
	 */
	
	public boolean isSuccess = false;	
	
	/**
	 * value of detection found
	 */
	
	public String value;
   
} // end struct RecogniseResult
