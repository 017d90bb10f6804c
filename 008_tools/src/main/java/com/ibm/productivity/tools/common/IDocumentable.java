package com.ibm.productivity.tools.common;

/**
 * <code>Documentable</code> defines the interface of an object, which usually
 * will be designed in subclass of view, can load a Document object by calling
 * its method, load or indirectly through a set of document related
 * listeners which are registered and caught by its associated editor type,
 * then such associated editor will be updated to represent the current
 * document.
 * 
 * All support of related user actions such as save, save as etc on the document
 * object usually is supposed to be executed by this object implementing this
 * interface appropriately.
 * 
 * When the related editor receives a document related update UI or functions,
 * which are broadcasted through corresponding editors in grids via its
 * associated action listeners, those related user events, it is its
 * container's responsibility to invoke the following document management 
 * functions in this interface appropriately.
 * 
 */
public interface IDocumentable
{
  /**
   * Open the given Document. Opening a Document means that the underlying
   * resource will be exclusively used for later operation.
   * This can be used to perform additional operation like content adjustment
   * (e.g. remove invalid file item if it exists in the InfoCenter.) if needed.
   * 
   * @param document the Document to open
   * @return boolean true if successful
   */
  public boolean load(Document document);

  /**
   * Closes the associated documents. Closing shall cleanup to remove objects
   * from memory. It is usually called as part of a UI related operation such as
   * save, save as and save to etc. This method shall be called when the
   * corresponding view or editor is closed and its associated Grid is cleanup,
   * such as when removing themselves from the behaviors/service registry or
   * removing them as the active Grid updating target.
   */
  public void close();

  /**
   * Execute the specified command(action) against this object.
   * The action can be related to document model interaction such as
   * save/close document/page/grid attributes, paste, or undo.
   * 
   * @param action the action to be processed
   */
  public void processAction(String action);

  /**
   * Saves the developed document to its associated source repository.
   * In order to support its selected or other viewing document, various
   * associated document editors with the document source can be modified,
   * changed by command actions e.g. new page, delete current page,
   * merge pages etc. This method must be capable of updating its
   * associated external resources (for example a relation document
   * editor in Editor View Tab of Engine Container) based on these changes
   * tracked during the life of the document when Engine Container is still
   * alive.
   * 
   * @param merge a flag indicating whether merging mode of Document
   *              UI components into a new document, on this flag,
   *              an UI component prompting editing mode will be
   *              displayed to specific user editing.
   *              
   * @return <code>true</code> if the operation was successful
   *         <code>false</code> otherwise
   * 
   * @see Document
   */
  public boolean save(boolean merge);

  /**
   * Saves the named document to its associated source repository.
   * This is used for Save As in Engine container scenario by using
   * its cached file IO information (e.g. the opened input file URI)
   * accordingly.
   * 
   * @param document the representation of source document
   *        which will be returned if succeeded
   * @param baseDir the old input file URI, this shall be implemented
   *        specifically by callers which may perform various logic checking
   *        on it (for example some checking on the current operating system
   *        in order to save it to the cloud file system which can be mounted
   *        correctly based on its local URI on different platform, or most
   *        time it will be just ignored)
   * @param merge a flag indicating whether merging mode of Document
   *        UI components into a new document, on this flag,
   *        an UI component prompting editing mode will be
   *        displayed to specific user editing.
   *              
   * @return <code>true</code> if the operation was successful
   *         <code>false</code> otherwise
   * 
   * @see Document
   */
  public boolean saveAs(Document document, String baseDir, boolean merge);

  /**
   * Saves the target document with a new document representation which
   * cloned from the source input document created and loaded in the viewer.
   * In Engine Container scenario, the runtime input document source can be
   * shared among various different views, which essentially internally represents
   * different subsets of the same underlying engine. So only if byte-write of
   * above Save operation succeeded can this saveTo method be invoked. The document's
   * (source's) content shall be transferred to target's document model or be
   * persisted from source document model directly to a new document while
   * not affecting current document building behaviors.
   * 
   * @param intoDocument the new Document representation from source document (may be empty)
   *        which will be returned if succeeded
   * @param merge a flag indicating whether merging mode of Document
   *              UI components into a new document, on this flag,
   *              an UI component prompting editing mode will be
   *              displayed to specific user editing.
   * 
   * @return <code>true</code> if the operation was successful
   *         <code>false</code> otherwise
   * 
   * @see Document
   */
  public boolean saveTo(Document intoDocument, boolean merge);

  /**
   * Register an action listener.
   * 
   * @param listener the action listener to be registered
   */
  public void registerActionListener(IEditorActionListener listener);

  /**
   * Unregister an action listener.
   * 
   * @param listener the action listener to be removed
   */
  public void removeActionListener(IEditorActionListener listener);

  /**
   * Set the PromptSaveDialogEnabled flag.
   * 
   * @param flag the flag
   */
  public void setPromptSaveDialogEnabled(boolean flag);

  /**
   * Returns a flag indicating the current PromptSaveDialogEnabled setting
   * of this object.
   * 
   * @return the flag
   */
  public boolean getPromptSaveDialogEnabled();
}
