package com.ibm.rcp.autorecognizer.internal;

import com.ibm.rcp.autorecognizer.recognizer.IDetect;
import com.ibm.rcp.propertybroker.property.Property;

import java.util.Vector;

/**
 * Registers the datatypes with the datatype-detector pairs
 * 
 */
 
public class RecognizerRegistry
{

	/**
	 * contains the registered datatypes
	 */
	private Vector m_vctDataType = null;
  
  
	/**
	 * contains the detect objects belonging to the registered datatypes
	 */
	private Vector m_vctDetect = null;
	
	/**
	 * default actions of the registered datatypes; never filled
	 */
	private Vector m_vctDefaultAction = null;

	/**
	 * Self instance
	 */  
	private static RecognizerRegistry m_Instance = null;  
  
	/**
	 * Single instance of this class is returned
	 * @return instance singleton instance
	 */  
  
	public synchronized static RecognizerRegistry getInstance()
	{
		// Synchronized, so concurrent first calls still create only one registry.
		if (null == m_Instance) m_Instance = new RecognizerRegistry();
	
		return m_Instance;
	}
  
	
	/**
	 * Protected constructor
	 */
	  
	protected RecognizerRegistry()
	{
		m_vctDataType = new Vector();
		m_vctDetect = new Vector();
		m_vctDefaultAction = new Vector();
	}

	  
	/**
	 * Register a new datatype and its detect object
	 * @param aProperty the property which will be added to the register
	 * @param aDetect detection object  
	 */
	  
	public void addDataType(Property aProperty, IDetect aDetect)
	{
		// The two vectors are parallel: index i pairs a property with its detector. Both must
		// always be appended together to keep the pairing.
		m_vctDataType.add(aProperty);
		m_vctDetect.add(aDetect);
	}
	  
	  
	/**
	 * Returns a registered Property
	 * 
	 * @param Index Index of the property which will be returned
	 * @return the stored Property
	 */
	  
	public Property getProperty(int Index)
	{
		// Index must lie in 0 to count()-1, otherwise Vector throws
		// ArrayIndexOutOfBoundsException.
		return (Property)m_vctDataType.get(Index);
	}

	  
	/**
	 * Returns the number of registered Datatypes
	 * @return the number of registered Properties
	 */
	  
	public int count()
	{
		return m_vctDataType.size();
	}

	  
	/**
	 * Returns the stored detection object for a given property
	 * @param aProperty the property
	 * @return the associated detection object
	 */
	 
	public IDetect getDetector(Property aProperty)
	{
		// This is a linear search using equals. If equal properties were registered twice, the
		// first one's detector is always returned.
		for (int i=0;i<m_vctDataType.size();i++)
		{ 
			Property registeredProperty = (Property)m_vctDataType.get(i); 
			if (aProperty.equals(registeredProperty)) 
				return 
					(IDetect)m_vctDetect.get(i);
		}
		
		// Returns null when the property was never registered.
		return null;
	}
	

} // end of class RecognizerRegistry
