package com.ibm.rcp.autorecognizer.internal;

import com.ibm.rcp.autorecognizer.recognizer.DetectResult;
import com.ibm.rcp.autorecognizer.recognizer.IDetect;
import com.ibm.rcp.propertybroker.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * class provides a itemlist based detector.
 * It is used to detect datatypes using a itemlist of possible values for
 * this datatype 
 */
 
public class ItemlistDetector implements IDetect
{
	/**
	 * The list of values as input
	 */
   	private String[] m_Itemlist = null;
   
	/**
	 * The datatype which is createdby using the given list
	 */
	private Property m_Property = null;  
  	  
  	
	/**
	 * Constructor
	 * 
	 * @param itemlist the itemlist array
	 * @param property th implemented property
	 */
   	
   	public ItemlistDetector(String[] itemlist, Property property)
   	{
   		// Both arguments are required, though the message names only the list.
   		if (null == itemlist || null == property)
		{
			throw new IllegalArgumentException(new String("the itemlist must not be null"));
		}
   		
   		m_Itemlist = itemlist;
   		m_Property = property;
	}
	
  
	/**
	 * Enter the text to detect the items
	 * 
	 * @param text the text which will be used for detection
	 * @return the list of DetectResult for the items found in the text          
	 */

	public List detect(String text)
	{	   		
   		int idx,offset;
   		int index = 0;
   		
   		// Null or empty text yields an empty list, never null.
   		if (null == text || "".equals(text)) {
   			return new ArrayList();
   		}
   		// Results are grouped by item in list order, not by position in the text.
   		List detectList = new ArrayList();
   		
   		//loop over all given items
   		for(int i=0;i<m_Itemlist.length;i++)
   		{
   			String item = m_Itemlist[i];
   			
   			// Every hit of an item reports the item's length.
   			offset = item.length();
   			index = 0;
   			idx = text.indexOf(item,index);
  		   
   			//if item was found in the text
   			while (idx != -1)
   			{		    
   				//store the index in a list
   				DetectResult result = new DetectResult();
   				result.start = idx;
   				result.offset = offset;
   				result.value = item;
   				
   				detectList.add(result);
   				
   				// The search resumes one character after the previous hit, so overlapping
   				// occurrences are all reported. Item "aa" in "aaa" gives starts 0 and 1.
   				idx = text.indexOf(item,idx+1);
   			}						
   		}	 
   		
   		return detectList;
	}
	

} // end class
