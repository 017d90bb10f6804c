package com.ibm.productivity.tools.common;

/**
 * Lifecycle hooks for an embedded editor view. Every hook is empty, so subclasses override only
 * the ones they need. The configurer is kept and returned as given.
 */
public class EditorViewAdvisor
{
  private IEditorViewConfigurer configurer;

  /**
   * Creates an instance of the primary part of an application.
   * 
   * @param configurer an object for configuring the primary part
   */
  public EditorViewAdvisor(IEditorViewConfigurer configurer)
  {
    this.configurer = configurer;
  }

  /**
   * Returns the part configurer for the primary part.
   * 
   * @return the primary part configurer
   */
  public final IEditorViewConfigurer getEditorViewConfigurer()
  {
    return configurer;
  }

  /**
   * Performs arbitrary initialization before the primary part's control is
   * created.
   * <p>
   * The default implementation does nothing. Clients may override this
   * method to perform any such initialization that may be required.
   * </p>
   */
  public void initialize()
  {
  }

  /**
   * Performs arbitrary initialization before the primary part's control is
   * shown to the user.
   * <p>
   * The default implementation does nothing. Clients may override this
   * method to perform any such initialization that may be required.
   * </p>
   */
  public void preViewOpen()
  {
  }

  /**
   * Performs arbitrary finalization after the primary part's control is
   * created.
   * <p>
   * The default implementation does nothing. Clients may override this
   * method to perform any such finalization that may be required.
   * </p>
   */
  public void postViewOpen()
  {
  }
  
  /**
   * Hooks around document opening; empty by default.
   */
  public void preDocumentOpen()
  { 
  }
  
  public void postDocumentOpen()
  {
  }
  
  /**
   * Hooks around view closing; empty by default.
   */
  public void preViewClose()
  {
  }
  
  public void postViewClose()
  {
  }
}
