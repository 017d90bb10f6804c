/*
 * Callback pair taking an operation and its rich document view, before and after execution.
 */
package com.ibm.productivity.tools.ui.views.operations;

import com.ibm.productivity.tools.ui.views.RichDocumentView;

public interface OperationListener {
  
  public void beforeExecute(Operation operation,  RichDocumentView view);
  
  public void afterExecute(Operation operation,  RichDocumentView view);
  
}
