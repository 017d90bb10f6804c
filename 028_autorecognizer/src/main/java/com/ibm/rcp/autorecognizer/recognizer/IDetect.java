package com.ibm.rcp.autorecognizer.recognizer;

import java.util.List;

/**
 * an interface to detect datatype within free text
 *
 */


public interface IDetect
{
  /**
   * Enter the text to detect the datatypes
   * 
   * @param text the text for detection input
   * @return a list of DetectResult, each holding:
   * <ul>
   * <li>start position of detected datatype in this text</li>
   * <li>offset of the detected element</li>
   * <li>value of detection found</li>
   * </ul>
   */
	
	public List detect(String text);

} // end interface IDetect
