package com.ibm.productivity.tools.ui.views.internal;

/**
 * This class is for managing the RichDocumentView instances and their factory.
 * 
 * @see RichDocumentView
 * @see RichDocumentViewSelection
 * @see RichDocumentViewFactory
 */
public class RichDocumentViewManager {
	private static RichDocumentViewManager manager = null;

	private ViewFactory factory = null;


	private RichDocumentViewManager() {
		// ViewFactoryImp is the default and can be replaced through setViewFactory.
		setViewFactory(new ViewFactoryImp());
	}

	/**
	 * The single manager is created on the first call and reused after that.
	 */
	public static RichDocumentViewManager getInstance() {
		if (manager == null) {
			manager = new RichDocumentViewManager();
		}
		return manager;
	}

	public ViewFactory getViewFactory() {
		return this.factory;
	}

	public void setViewFactory(ViewFactory factory) {
		this.factory = factory;
	}

}
