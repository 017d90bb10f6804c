/*
 * Listens for JFace selection changes on behalf of the DefaultRichDocumentView passed to its
 * constructor; the handler itself takes no action. The private helper looks up a broker property
 * by namespace and name and wraps the value in a one-element array. It reports the change with a
 * source id built from the view site's ids.
 */
package com.ibm.productivity.tools.ui.views.internal.listeners;

import com.ibm.productivity.tools.ui.views.DefaultRichDocumentView;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class SelectionChangedListener implements ISelectionChangedListener { 
	private static Logger logger = 
		Logger.getLogger(SelectionChangedListener.class.getPackage().getName());
	private DefaultRichDocumentView view;
	public SelectionChangedListener(DefaultRichDocumentView view){
		this.view = view;
		
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
	}
	
	/**
	 * Publishes the given value as a change of the "SelectionChanged" property
	 * through the property broker, using this view's id as the source.
	 * 
	 * @param value
	 *            The selected value
	 */
	private void propertiesChanged(String value) {
		PropertyBroker pb = PropertyBrokerFactory.getBroker();
		PropertyValue[] values = new PropertyValue[1];
		Property prop;
		try {
			prop = pb.getProperty("http://www.w3.org/2001/XMLSchema",
					"SelectionChanged");
			
			// Example: site id "x.view" with secondary id "2" gives "x.view:2"; a null secondary
			// id is concatenated as "x.view:null".
			String viewID = view.getViewSite().getId()+":"+view.getViewSite().getSecondaryId();
			// Nothing is published when the property is not registered or the value is null.
			if( prop!=null){
				if(value!=null){
					values[0] = PropertyFactory.createPropertyValue(prop, value);
					pb.changedProperties(values, viewID);
				}
			}
			
		} catch (PropertyBrokerException e1) {
			// Broker failures are only logged at WARNING level, so callers never see the
			// exception.
			logger.log(Level.WARNING, e1.getMessage());
		}
	}

}
