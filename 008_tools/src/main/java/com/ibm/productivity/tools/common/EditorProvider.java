package com.ibm.productivity.tools.common;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Plugs one editor type into the framework. DocumentFactory uses the first provider whose
 * checkSupported returns true. EditorView matches a restored view to its provider by comparing the
 * view site id with getViewID(). createDocument can receive a null URI when a view restores a new
 * document. Its properties may carry "newFromTemplate" as the string "true" or "false".
 */
public interface EditorProvider
{

  /**
   * Returns the perspective Id of the associated perspective to which will be
   * switched if a valid window corresponding to the selection of document to 
   * open is cound.
   *
   * @return String perspective Id
   */
  public String getPerspectiveID();

  /**
   * Returns the view Id of the associated view will be opened.
   *
   * @return String view Id
   */
  public String getViewID();

  /**
   * Returns editor personality, i.e. the associated editor plugin.
   *
   * @return String editor personality
   */
  public String getPersonality();

  /**
   * Returns the image descriptor associated to the editor provider can be 
   * used in UI to represent document of associated editor.
   *
   * @return ImageDescriptor
   */
  public ImageDescriptor getImageDescriptor();

  /**
   * Returns the image associated to the editor provider can be used in UI
   * to to represent document of associated editor.
   *
   * @return Image
   */
  public Image getImage();

  /**
   * Returns a valid workbench window for opening document. The determination 
   * of the valid window is customizable and specific to application scope of
   * the document. The provider can return a window different from a given
   * window. If no valid window exists, a new window shall be created and returned.
   *
   * @param window - IWorkbenchWindow to test whether the given window is valid
   * @return IWorkbenchWindow valid workbench window for open the document
   */
  public IWorkbenchWindow getValidWindow(IWorkbenchWindow window);

  /**
   * Returns a window mode in terms of tab folder of given window.
   *
   * @param window - IWorkbenchWindow to test whether its window mode is tab
   *                 folder mode
   * @return boolean <code>true</code> if the given window is a tab folder
   *                 mode window, <code>false</code> otherwise
   */
  public boolean isTabMode(IWorkbenchWindow window);

  /**
   * Prepares the given document for opening.
   *
   * @param doc - Document to be opened
   * @return boolean
   */
  public boolean prepareOpen(Document doc);

  /**
   * Returns a boolean value true if a document associated to the specified
   * URI by the provider is a supported type and shall be handled this editor
   * provider.
   *
   * @param uri - URI of document
   * @return boolean <code>true</code> if supported, <code>false</code> otherwise
   */
  public boolean checkSupported(URI uri) throws IOException;

  /**
   * Returns a new Document object associated to the specified URI. Usually this provider
   * will instantiate an underlying source representation based on the
   * specified URI e.g. a ".dtp" file.
   *
   * @param uri the URI for the actual resource (e.g. file) to use
   * @return Document representation which implements the Document interface
   * of the data content existing within the underlying resource
   */
  public Document createDocument(URI uri, Map properties);
}
