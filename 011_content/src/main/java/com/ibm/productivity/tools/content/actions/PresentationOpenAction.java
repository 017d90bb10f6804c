/*
 * Opens a content URI by building a CORDocument with type code 3 and running the shared
 * CommonAction.OpenAction on it, supplied under the "document" property. The flow matches the
 * document and spreadsheet actions except for that code.
 */
package com.ibm.productivity.tools.content.actions;

import com.ibm.content.operations.eclipse.api.OpenAction;
import com.ibm.productivity.tools.content.actions.internal.CORDocument;
import com.ibm.productivity.tools.standalone.actions.CommonAction;

import java.net.URI;

/**
 * The OpenAction implementation for the SEditor editor. The input document (an
 * URI) specified is opened with the editor.
 */
@SuppressWarnings("nls")
public class PresentationOpenAction implements OpenAction {

  /**
   * Open the selected content as a presentation.
   * 
   * @param uri
   *          URI of the content to open.
   */
  public void open(URI uri) {
    // With no URI there is nothing to open, so the call returns quietly.
    if (uri == null) {
      return;
    }
    if (uri.toString() == null) {
      return;
    }

    // Run the common open action with the document:
    CORDocument doc = new CORDocument(uri, 3);
    CommonAction.OpenAction openAction = new CommonAction.OpenAction();

    // The action gets its document only from this property, so it must be set before run(null).
    openAction.setProperty("document", doc);
    openAction.run(null);
  }

  public void openWithContext(URI uri, Object context) {
  }

}
