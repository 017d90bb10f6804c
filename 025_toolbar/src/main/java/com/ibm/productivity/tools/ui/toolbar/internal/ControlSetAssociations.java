/*
 * Collects, from the controlSetSODCAssociations extension, the control sets that go with the SODC
 * editor, as AssociatedControlSet objects keyed by control set id. The inherited registry base
 * drives addElement and removeElement for each contribution. addElement keeps only ids that
 * ControlSetHelper reports as existing, and takes each label from the ControlSetRegistry
 * descriptor. initRegistry creates the map lazily, and getRegistry returns it after calling init()
 * when no map exists.
 */
package com.ibm.productivity.tools.ui.toolbar.internal;

import com.ibm.productivity.tools.core.internal.core.AbstractExtRegistry;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import com.ibm.rcp.ui.internal.controlset.ControlSetRegistry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * This class reads all Eclipse control sets to be associated with SODC
 * from the contributed extension, governed by SODC
 * 
 */

public class ControlSetAssociations extends AbstractExtRegistry {
	
	// SODC editor associated extension constants
	private static final String EXTENSION_NAMESPACE = "com.ibm.productivity.tools.ui.toolbar";
	private static final String EXTENSION_ID = "controlSetSODCAssociations";
	private static final String ELEMENT_ASSOCIATION = "controlSetSODCAssociation";
	private static final String ELEMENT_CONTROLSET = "controlSet";
	private static final String ATTRIBUTE_ID = "id";
	private static final String ATTRIBUTE_VISIBLE = "visible";
	
	/**
	 * Static, so each new instance replaces the known-id list for all instances.
	 */
	private static List controlSetIds = null;
	
	private ControlSetRegistry controlSetRegistry = null;
	
	private HashMap registry = null;
	
	private static final Logger logger = Logger.getLogger(ControlSetAssociations.class.getPackage().getName());
	private static final String CLASS_NAME = ControlSetAssociations.class.getName();
	
	public ControlSetAssociations() {
		super(EXTENSION_NAMESPACE, EXTENSION_ID, ELEMENT_ASSOCIATION);
		
		controlSetIds = Arrays.asList(ControlSetHelper.getInstance().getControlSetIds());
		controlSetRegistry = new ControlSetRegistry();
	}

	/**
	 * Add AssociatedControlSet element to the registry
	 */	
	protected void addElement(IConfigurationElement element) {
		logger.entering(CLASS_NAME, "addElement", element);
		IConfigurationElement[] elements = element.getChildren(ELEMENT_CONTROLSET);
		for (int i = 0; i < elements.length; i++) {
			String controlSetId = elements[i].getAttribute(ATTRIBUTE_ID);
			// Ids not in the known list are logged and skipped. A repeated id replaces the earlier
			// entry.
			if (controlSetIds.contains(controlSetId)) {
				try {
					// Relies on registry being non-null, as initRegistry makes it. The visible
					// attribute is true only for "true" in any case, and a missing one gives
					// false. Any failure, such as a missing descriptor, is logged and only that
					// child is skipped.
					registry.put(controlSetId, 
							new AssociatedControlSet(controlSetId,
							Boolean.valueOf(elements[i].getAttribute(ATTRIBUTE_VISIBLE)).booleanValue(),
							controlSetRegistry.getControlSetDescriptor(controlSetId).getLabel()));
				} catch (Exception e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			} else {
				logger.info("Invalid ControlSet Id: " + controlSetId);
			}
		}
	
		logger.exiting(CLASS_NAME, "addElement");
	}
	
	/**
	 * Remove AssociatedControlSet element from the registry
	 */	
	protected void removeElement(IConfigurationElement element) {
		logger.entering(CLASS_NAME, "removeElement", element);
		
		IConfigurationElement[] elements = element.getChildren(ELEMENT_CONTROLSET);
		for (int i = 0; i < elements.length; i++) {
			// Removes by id alone, so the entry goes even if another contribution had added the
			// same id.
			registry.remove(elements[i].getAttribute(ATTRIBUTE_ID));
		}
		
		logger.exiting(CLASS_NAME, "removeElement");
	}

	/**
	 * Create the registry if it does not exist yet.
	 * Returns true if the registry already existed.
	 */
	public boolean initRegistry() {
		// The return value tells callers whether the map existed before the call, e.g. false on
		// the first call and true after that.
		if (registry == null) {
			registry = new HashMap();
			return false;
		}
		return true;
	}

	/**
	 * List all AssociatedControlSets
	 */
	public HashMap getRegistry() {
		// Only a null registry triggers init(). A map that already exists, even an empty one, is
		// returned as it is.
		if(registry == null)
			init();
		return registry;
	}
}
