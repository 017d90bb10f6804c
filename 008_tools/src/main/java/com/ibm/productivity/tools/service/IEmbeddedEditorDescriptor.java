package com.ibm.productivity.tools.service;

import com.ibm.productivity.tools.common.EditorProvider;
import com.ibm.productivity.tools.common.IEditorViewAdvisorFactory;

/**
 * Each embedded editor has a <code>IEmbeddedEditorDescriptor</code>.
 * This class contains information of extended point
 * 
 */


public interface IEmbeddedEditorDescriptor{

	/**
	 * Returns the id of this embedded editor
	 * 
	 * @return String
	 */
	public String getId();
	
	/**
	 * Returns the name of this embedded editor
	 * 
	 * @return String
	 */
	public String getName();

	/**
	 * Returns the description of this embedded editor
	 * 
	 * @return String
	 */
	public String getDescription();

	/**
	 * Returns the mimetype that can be handled by this embedded editor
	 * 
	 * @return String
	 */
	public String getType();

	/**
	 * Returns a <code>EditorProvider</code> element, which specified in
	 * the extended point
	 * 
	 * @return EditorProvider 
	 * 
	 * @see EditorProvider
	 */
	
	public EditorProvider getEditorProvider();
		
	/**
	 * Returns a <code>IEditorViewAdvisorFactory</code> element, which specified in 
	 * the extended point
	 * 
	 * @return IEditorViewAdvisorFactory 
	 * 
	 * @see IEditorViewAdvisorFactory
	 */
	public IEditorViewAdvisorFactory getViewAdvisorFactory();
}
