package com.ibm.rcp.autorecognizer.recognizer;

import com.ibm.rcp.propertybroker.property.PropertyValue;

import java.util.List;

/**
 * This interface provides the methods for recognition of 
 * various predefined datatypes.
 * 
 */
 
public interface IAutoRecognizer {

	/**
	 * Recognizes the data in the free text.
	 * 
	 * @param text the data recognization input text
	 * @return the list of RecogniseResult
	 */
	
	public List recognise(String text);

	/**
	 * Gets actions related with recognition result
	 * 
	 * @param id the id of recognition result
	 * @return the list of IActionAdapter
	 */	

	public IActionAdapter[] getActions(int id);
	
	/**
	 * Gets the data value
	 * 
	 * @param id the id of recognition result
	 * @return PropertyValue the value of the selected data
	 */

	public PropertyValue getValue(int id);
	
	/**
	 * Removes garbage recognition result
	 * 
	 * @param id the id of recognition result
	 */
	
	public void removeScrapRecognizeResult(Object id);

} // end interface IAutoRecognizer
