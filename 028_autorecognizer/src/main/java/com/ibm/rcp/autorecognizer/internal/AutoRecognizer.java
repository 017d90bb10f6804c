package com.ibm.rcp.autorecognizer.internal;

import com.ibm.rcp.autorecognizer.recognizer.DetectResult;
import com.ibm.rcp.autorecognizer.recognizer.IActionAdapter;
import com.ibm.rcp.autorecognizer.recognizer.IAutoRecognizer;
import com.ibm.rcp.autorecognizer.recognizer.IDetect;
import com.ibm.rcp.autorecognizer.recognizer.RecogniseResult;
import com.ibm.rcp.propertybroker.PropertybrokerPlugin;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

/**
 * This class implements the interface IAutoRecognizer
 * It provides the method for data recognition from free-text.
 * 
 */
    
public class AutoRecognizer implements IAutoRecognizer
{
  	/**
	 * the single instance
	 */		
	private static AutoRecognizer m_SingleInst = null;
	
	/**
	 * maps recognition result ids to their property values
	 */
	private Hashtable m_HashValues;
	
	/**
	 * the id of detection results instance
	 */
	private int m_IDindex;
    
	/**
	 * Returns the active instance of AutoRecognizer.
	 * 
	 * @return the reference to this instance
	 */
	
	public static IAutoRecognizer getInstance()
	{
		// The instance is created on first use. Its constructor reads the whole extension
		// registry, so that first call carries the setup cost.
		if(null == m_SingleInst)
			m_SingleInst = new AutoRecognizer();

		return m_SingleInst;
	}

	/**
	 * Singleton
	 */
	   
	protected AutoRecognizer() 
	{
		// Extensions are read before the value table exists. This works because detectors are
		// stored in RecognizerRegistry, not in this instance.
		processExtensions();
		// setup hashtable for action assignment
		m_HashValues = new Hashtable();	
		// id for recognition results instances
		m_IDindex = 1;
	}
	
	/**
	 * Reads the extensions and create datatypes and detect objects
	 */

	private void processExtensions()
	{   
		IExtension[] extension = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.rcp.autorecognizer.Recognizer").getExtensions();
        
		for(int i=0; i<extension.length; i++)
		{
			IConfigurationElement[] conf = extension[i].getConfigurationElements();
			// Only the first configuration element of each extension is read. Its children are
			// dispatched by element name, and unknown names are ignored.
			IConfigurationElement[] children = conf[0].getChildren();
			
			for(int j=0; j<children.length; j++)
			{
				IConfigurationElement child = children[j];
				
				//handle itemlist
				if(child.getName().equals("item-list"))
					createItemlistDataType(child);       
		  
				//handle pattern based          	
				else if(child.getName().equals("pattern-based"))
					createPatternBasedDataType(child);
		      
				//handle custom method 
				else if(child.getName().equals("define-method"))
					createCustomDataType(child);
			}
		}
	}
	
		     
	/**
	 * Create a custom datatype
	 * 
	 * @param element the configuration element which is used for DataType instance configuration
	 */
   
	private void createCustomDataType(IConfigurationElement element)
	{
		IConfigurationElement type = null;     	 
		IConfigurationElement[] list = element.getChildren();
		 
		for(int i= 0; i<list.length;i++)
		{
			// If several "type" children exist, the last one wins.
			if(list[i].getName().equals("type"))
				type = list[i];
		}
		 
		PropertyController property = this.createProperty(type);
		 
		IDetect iDetect = null;
		// Only the first "custom" child is used. Its "class" attribute names the IDetect
		// implementation to create.
		IConfigurationElement[] customMethod = element.getChildren("custom");
		try { 
			// create the detect object
			iDetect = (IDetect)customMethod[0].createExecutableExtension("class");
		} catch (CoreException e) { 
			// On failure the error is only printed and the property is not
			// registered.
			e.printStackTrace();
			return;
		}
		  
		this.registerProperty(property,iDetect);  
	}
	  
	
	/**
	 * Create a pattern based datatypes
	 * 
	 * @param element the configuration element which is used for DataType instance configuration
	 */
	 
	private void createPatternBasedDataType(IConfigurationElement element)
	{		
		IConfigurationElement type = null;     	 
		IConfigurationElement[] list = element.getChildren();
		// If the pattern attribute is absent, PatternDetector rejects the null with
		// IllegalArgumentException.
		String pattern = element.getAttribute("pattern");
		  
		 
		for(int i= 0; i<list.length;i++)
		{
			if(list[i].getName().equals("type"))
				type = list[i];
		}		  
		 
		PropertyController property = this.createProperty(type);	  
		this.registerProperty(property,new PatternDetector(pattern, property));
	}
	  
	

	/**
	 * Create the Datatype property
	 *          	  
	 * @param element the configuration element which is used for DataType instance configuration
	 * @return the Datatype property
	 */    
	
	private PropertyController createProperty(IConfigurationElement element)
	{
		PropertyController property = PropertyFactory.createProperty();
		// Recognized values are always carried as strings. The property is marked IN, as input for
		// actions.
		property.setClassname("java.lang.String");
		property.setDirection(Direction.IN);
		property.setType(element.getAttribute("datatype"));
		property.setNamespace(element.getAttribute("namespace"));
		property.setName(element.getAttribute("default-name"));      
		    		  
		return property;
	}

	
	/**
	 * Create a itemlist based datatypes
	 */	
	
	private void createItemlistDataType(IConfigurationElement element)
	{
		IConfigurationElement type = null;
		IConfigurationElement[] list = element.getChildren();
		 
		// The array is sized for exactly one non-item child, the type. A type plus three items
		// gives four children and a three-slot array.
		String[] item = new String[list.length-1];
		 
		int j = 0;
		  
		for(int i= 0; i<list.length;i++)
		{     		  
			//if type element, create property
			if(list[i].getName().equals("type"))      		
				type = list[i];     		   
			else if(list[i].getName().equals("item"))        		  	    		  
				// put the text value in the String array element j
				item[j++] = list[i].getValue().trim();		
		}
		
		PropertyController property = this.createProperty(type);
		this.registerProperty(property,new ItemlistDetector(item, property));
	}
	    

	/**
	 * Add the new datatype to the datatype register 
	 * 
	 * @param property the property which will be added to the register
	 * @param iDetect the detection object which is assigned to the datatype
	 */
	 
	private void registerProperty(Property property,IDetect iDetect)
	{        
		RecognizerRegistry.getInstance().addDataType(property,iDetect);
	}	 
	
	
	/**
	 * Wraps an array of actions in an array of IActionAdapter instances.
	 * 
	 * @param list array of related actions
	 * @return the wrapped actions
	 */
	
	private IActionAdapter[] wrapActions(Action[] list)
	{       
		// An empty action array yields an empty adapter array.
		ActionAdapter[] actions = new ActionAdapter[list.length];
		
		for(int i=0;i<list.length;i++)
		  actions[i] = new ActionAdapter(list[i]);

		return actions;	
	}
	
	/**
	 * Returns an array of actions.
	 * 
	 * @param id of the selected data 
	 * @return IActionAdapter[] array of related actions
	 */
	 
	public IActionAdapter[] getActions(int id)
	{
		// get parent property for selected data element
		PropertyBroker broker = PropertybrokerPlugin.getBroker();
		
		try
		{			
			// The id must be one issued by recognise and not yet removed. If the broker fails, the
			// error is printed and null is returned.
			return wrapActions(broker.getActionsFromMatchingProperty(((PropertyValue)m_HashValues.get(new Integer(id))).getProperty()));
		}
		catch (PropertyBrokerException e)
		{          
			e.printStackTrace();
		}
		
		return null;
	}
	 	
	
	/**
	 * Recognise the data in the free text.
	 * 
	 * @param text the data detection input text
	 */	
	
	public List recognise(String text)
	{
		//detection results
		List aList = new ArrayList();
		
		// loop over all properties
		RecognizerRegistry registry = RecognizerRegistry.getInstance();
      
		// Every registered detector scans the whole text in registration order. Results are
		// appended in that order, not sorted by position.
		for (int i=0; i<registry.count();i++)
		{						
			Property property = registry.getProperty(i);

			//get the related detector         
			IDetect iDetect = registry.getDetector(property);
				  
			//call the corresponding detector for this property
			List detectResults = iDetect.detect(text);
			
			if((detectResults!=null)&&(detectResults.size()>0))
			{	  		  					
				//notify the single recognized data elements	 
    	   
				for(int j=0;j<detectResults.size();j++)
				{
                 Object o = detectResults.get(j);
         
                 // List entries that are not DetectResult instances are skipped without notice.
                 if (o instanceof DetectResult) 
                 {
				      DetectResult aDetectElement = (DetectResult)o;
         
     			    	if(null!=aDetectElement)
					    {
						     PropertyValue value = PropertyFactory.createPropertyValue(property, aDetectElement.value);			  
						  
						     //put the recognition elements into a list
						     RecogniseResult newElement = new RecogniseResult();
						     newElement.isSuccess = true;					     
						     // Each hit gets a fresh id, counting up from 1 across all calls, so
						     // ids are never reused. Its value stays in the table until
						     // removeScrapRecognizeResult drops it.
						     newElement.id = m_IDindex++;
						     m_HashValues.put(new Integer(newElement.id), value);
						     newElement.start = aDetectElement.start;
						     newElement.offset = aDetectElement.offset;
						     newElement.value = aDetectElement.value; 
                      				
						     aList.add(newElement);							
					    } 
                 }
				 } 
		   }
	  	}		
		return aList;
  	}
  

    /**
	 * Gets the data value
	 * 
     * @return the value of the selected data
	 */
  
	public PropertyValue getValue(int id)
	{
		// Returns null for an id that was never issued or was already removed.
		return (PropertyValue)m_HashValues.get(new Integer(id));
	}	
	
	/**
	 * Removes scrap result that has id of key
	 * 
	 * @param key the unique key value which remove targets
	 */
	public void removeScrapRecognizeResult(Object key)
	{
		// Keys that are not Integer are ignored, and removing an unknown id does nothing.
		if( null != key && key instanceof Integer ){
			Integer id = (Integer) key;
			m_HashValues.remove(id);
		}
	}
   

} // end class
