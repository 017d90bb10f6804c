/*
 * Describes one embedded editor contributed through the embeddedEditors extension point. The
 * constructor reads id, name, type and description from the configuration element and rejects
 * elements without id, name or type. The provider and advisor factory classes are instantiated
 * only on first request, from the same element, and cached after that.
 */
package com.ibm.productivity.tools.service.internal;

import com.ibm.productivity.tools.common.EditorProvider;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;
import com.ibm.productivity.tools.service.util.Message;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.osgi.util.NLS;

/**
 * Each embedded editor has a <code>EmbeddedEditorDescriptor</code>.
 * This class contains information of extended point
 * 
 */
public class EmbeddedEditorDescriptor implements IEmbeddedEditorDescriptor {
	
	private static final String CLAZZ = EmbeddedEditorDescriptor.class.getName();
	private static Logger logger = Logger.getLogger(Activator.PLUGIN_ID);	
	//element's attributes
	public static final String ATT_ID = "id"; //$NON-NLS-1$
	/**
	 * Attribute names looked up on the configuration element; provider and advisorFactory name
	 * classes to instantiate rather than plain text values.
	 */
	public static final String ATT_NAME = "name"; //$NON-NLS-1$
	public static final String ATT_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final String ATT_TYPE = "type"; //$NON-NLS-1$
	public static final String ATT_PROVIDER = "provider"; //$NON-NLS-1$
	public static final String ATT_ADVISORFACTORY = "advisorFactory"; //$NON-NLS-1$
	
	/**
	 * Kept after construction because the provider and factory are created from it lazily.
	 */
	private IConfigurationElement element;
	private String id;
	private String name;
	private String description;
	private String type;
	private EditorProvider provider;
	private IEditorViewAdvisorFactory factory;
	
	/**
	 * Creates an instance of <code>EmbeddedEditorDescriptor</code>
	 */
	public EmbeddedEditorDescriptor(IConfigurationElement element) {
		final String method = "EmbeddEditorDescription";
		logger.entering(CLAZZ, method);		
		this.element = element;
		// description is read but not checked, so it may be null.
		id = element.getAttribute(ATT_ID);
		name = element.getAttribute(ATT_NAME);
		type = element.getAttribute(ATT_TYPE);
		description = element.getAttribute(ATT_DESCRIPTION);
		// Assert.isNotNull throws AssertionFailedException for a missing id, name or type;
		// EmbeddedEditors catches it and skips the element.
		Assert.isNotNull(id);
		Assert.isNotNull(name);
		Assert.isNotNull(type);
		logger.exiting(CLAZZ, method);
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor#getId()
	 */
	public String getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor#getName()
	 */
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor#getType()
	 */
	public String getType() {
		return type;
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor#getEditorProvider()
	 */
	public EditorProvider getEditorProvider() {
		final String method = "getEditorProvider";
		logger.entering(CLAZZ, method);
		// A failed creation is only logged, so this call returns null and the next call tries
		// again; after a success the same instance is returned every time.
		if(provider == null){
			try {
				provider = (EditorProvider)element.createExecutableExtension(ATT_PROVIDER);
			} catch (CoreException e) {	
				logger.logp(Level.WARNING, CLAZZ, method, NLS.bind(Message.ERROR_GETPROVIDER, id), e);
			}
		}
		logger.exiting(CLAZZ, method);
		return provider;
	}

	/* (non-Javadoc)
	 * @see com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor#getViewAdvisorFactory()
	 */
	public IEditorViewAdvisorFactory getViewAdvisorFactory() {
		final String method = "getViewAdvisor";
		logger.entering(CLAZZ, method);
		// Same lazy, cached creation as the provider: null on CoreException, retried on the next
		// call.
		if (factory == null){
			try {
				factory = (IEditorViewAdvisorFactory)element.createExecutableExtension(ATT_ADVISORFACTORY);
			} catch (CoreException e) {
				logger.logp(Level.WARNING, CLAZZ, method, NLS.bind(Message.ERROR_GETADVISOR, id), e);
			}
		}
		logger.exiting(CLAZZ, method);
		return factory;
	}

}
