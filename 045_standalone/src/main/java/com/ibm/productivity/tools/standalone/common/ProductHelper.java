/*
 * Tells whether the running product is defined by the standalone branding bundle.
 */
package com.ibm.productivity.tools.standalone.common;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;

/**
 * Tells which product is running.
 */
public class ProductHelper {

	private static final String BRANDING = "com.ibm.productivity.tools.standalone.branding"; //$NON-NLS-1$

	/**
	 * @return true when the running product is defined by the standalone branding bundle
	 */
	public static boolean isSymphonyProduct() {
		IProduct product = Platform.getProduct();
		// Either null, no product or no defining bundle, gives false.
		return product != null && product.getDefiningBundle() != null
				&& BRANDING.equals(product.getDefiningBundle().getSymbolicName());
	}
}
