package com.ibm.productivity.tools.standalone.api;

/**
 * Provides the product names, registered through the extension point
 * com.ibm.productivity.tools.standalone.nameProvider.
 */
public interface INameProvider {

	/** Key of the product name that is never translated. */
	public static final String G11N_DNT_PRODUCT_NAME = "G11NDNTProductName"; //$NON-NLS-1$

	/**
	 * Returns the name for the key, or the key when there is none.
	 */
	public String getName(String key);
}
