package com.ibm.productivity.tools.common;

/**
 * <code>IEditorActionListener</code> defines a listener whose handlers can be
 * invoked by the document processing framework to perform some action.
 */
public interface IEditorActionListener
{
  /**
   * Receives save events; event.eventType is one of the EditorEvent *_TYPE constants.
   */
  public void handleAction(EditorEvent event);
}
