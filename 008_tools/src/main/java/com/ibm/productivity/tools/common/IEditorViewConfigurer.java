package com.ibm.productivity.tools.common;

import org.eclipse.ui.IViewPart;

/**
 * Per-view settings that an EditorViewAdvisor reaches through getEditorViewConfigurer(). Hiding
 * the status line or cool bar is supported only where hiding the menu bar is also supported.
 */
public interface IEditorViewConfigurer
{
  /**
   * The view part this configurer belongs to.
   */
  public IViewPart getViewPart();

  /**
   * Returns the Id of the associated perspective to switch.
   * 
   * @return the Id of the associated perspective
   */
  public String getPerspectiveId();

  /**
   * Returns the document content associated with this configurer.
   * 
   * @return an instance of document
   */
  public Document getDocument();

  /**
   * Sets the document content associated with this configurer.
   * 
   * @param document an instance of document content
   */
  public void setDocument(Document document);

  /**
   * Returns whether or not to show the menubar for the window. The default
   * implementation supports showing the menubar.
   * 
   * @return <code>true</code> if the menubar is to be shown, and
   *         <code>false</code> if the menubar is not to be shown
   */
  public boolean getShowMenuBar();

  /**
   * Sets whether or not to show the menubar for the window.
   * 
   * @param showMenuBar <code>true</code> if the menubar is to be shown, and
   *            <code>false</code> if the menubar is not to be shown
   */
  public void setShowMenuBar(boolean showMenuBar);

  /**
   * Returns whether or not to show the status line for the window.
   * Not showing the status line is only supported if not showing of the menu bar
   * is also supported.
   * The default implementation supports showing the status line.
   *
   * @return <code>true</code> if the status line is to be shown, and
   *    <code>false</code> if the status line is not to be shown
   */
  public boolean getShowStatusBar();
  
  /**
   * Sets whether or not to show the status line for the window.
   *
   * @param showStatusBar <code>true</code> if the status line is to be
   *   shown, and <code>false</code> if the status line is not to be shown
   */
  public void setShowStatusBar(boolean showStatusBar);
  
  /**
   * Returns whether or not to show the cool bar for the window.  
   * Not showing the cool bar is only supported if not showing of the menu bar
   * is also supported.  The default implementation supports showing the cool bar.
   * 
   * @return <code>true</code> if the cool bar is to be shown, and
   *         <code>false</code> if the cool bar is not to be shown
   */
  public boolean getShowCoolBar();

  /**
   * Sets whether or not to show the cool bar for the window.
   * 
   * @param showCoolBar <code>true</code> if the cool bar is to be shown, and
   *            <code>false</code> if the cool bar is not to be shown
   */
  public void setShowCoolBar(boolean showCoolBar);
}
