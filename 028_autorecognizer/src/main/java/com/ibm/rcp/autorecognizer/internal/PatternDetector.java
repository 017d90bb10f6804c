package com.ibm.rcp.autorecognizer.internal;

import com.ibm.rcp.autorecognizer.recognizer.DetectResult;
import com.ibm.rcp.autorecognizer.recognizer.IDetect;
import com.ibm.rcp.propertybroker.property.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * class to detect datatypes using RegExp
 * 
 */

public class PatternDetector implements IDetect
{
	/**
	 * contains the pattern used for detection
	 */
	private Pattern m_Pattern = null;
	
	/**
	 * associated datatype
	 */
	private Property m_Property = null;                              
      
	  
	/**
	 * Constructor
	 */
	
	public PatternDetector(String pattern, Property property)
	{
		if (null == pattern || null == property)
		{ 
			throw new IllegalArgumentException(new String("The pattern must not be null"));
		}
		// The pattern is compiled once at registration, so an invalid regex throws
		// PatternSyntaxException here rather than during detection.
		m_Pattern = Pattern.compile(pattern);
		m_Property = property;
	}

	  
	/**
	 * Enter the text to detect the datatypes
	 * @param text the text which will be used for detection   	  
	 * @return the list of DetectResult for the datatypes recognized by this class  
	 */
	  
	public List detect(String text)
	{
		int start, end, length;
		String found;
		// Null or empty text yields an empty list, never null.
		if ((null == m_Pattern) || (null == text) || "".equals(text))
			return new ArrayList();
		Matcher matcher = m_Pattern.matcher(text);
		List detectList = new ArrayList();
	
		//detects all occurences of matching patterns
		while(matcher.find())
		{
			start = matcher.start();
			// Matches come in text order and do not overlap, since find continues after the
			// previous match.
			found = text.substring(start, matcher.end());
			// The length of the matched span, as found holds it.
			length = matcher.end() - matcher.start();  
		  
			//put the recognized datatypes into a list
			DetectResult newElement = new DetectResult();                
			newElement.start = start;
			newElement.offset = length; 
			newElement.value = found; 
		
			detectList.add(newElement);
		}
		return detectList;

	}
	
} // end of class PatternDetector
