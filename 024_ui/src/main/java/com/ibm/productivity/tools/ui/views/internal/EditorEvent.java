/*
 * Holds one save action: its kind, one of the three type constants, and the document before and
 * after it.
 */
package com.ibm.productivity.tools.ui.views.internal;

import com.ibm.productivity.tools.common.Document;

public class EditorEvent {

    public static final int SAVE_TYPE  = 0; 

    public static final int SAVEAS_TYPE = 1;
    
    public static final int SAVETO_TYPE = 2;
    
    
    public int eventType;//save, save as, save to
    
    public Document oldDocument;
    
    public Document newDocument;
}
