package com.ibm.productivity.tools.ui.views;

import java.util.EventObject;

/**
 * This class represents the event for rich document view.
 *@see RichDocumentViewListener
 */
public class RichDocumentViewEvent extends EventObject {

    /**
     * Before a document is opened by the view.
     */
	public static final int Type_Pre_Document_Open = 1;

    /**
     *After a document is opened by the view.
     */
	public static final int Type_Post_Document_Open = 2;

    /**
     * Before a document is closed by the view.
     */
	public static final int Type_Pre_Document_Close = 3;

    /**
     * After a document is closed by the view.
     */
	public static final int Type_Post_Document_Close = 4;

    /**
     * After a view is created.
     */
	public static final int Type_Post_View_Open = 5;
	/**
     * Before a view is disposed.
     */
	public static final int Type_Pre_View_Close = 6;
	/**
     * After a view is disposed.
     */
	public static final int Type_Post_View_Close = 7;
	
    /**
     * The event type
     */
	private int type = 0;

	/**
	 * This leaves type at 0, which matches none of the Type_ constants.
	 */
	private RichDocumentViewEvent(Object source) {
		super(source);
	}

	/**
	 * type is not checked, so any int is accepted and returned by getType.
	 */
	public RichDocumentViewEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

    /**
     * Get the event type
     * @return the event type
     */
	public int getType() {
		return this.type;
	}

}
