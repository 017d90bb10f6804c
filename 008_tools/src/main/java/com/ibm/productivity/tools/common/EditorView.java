/*
 * Abstract Eclipse view that reopens an embedded editor's document from saved workbench state and
 * writes that state back. init keeps the memento. createPartControl then finds the provider whose
 * view ID matches this view's site ID and rebuilds the URI and template flag from the memento. It
 * creates the document, wraps it in a SwitcherOpenHelper, lets the subclass build its viewer, and
 * registers the view in the SwitcherSEditor session before loading the document in a UIJob.
 * saveState records the URI and both flags and refreshes the session perspective map; dispose
 * drops this view's session entry.
 */
package com.ibm.productivity.tools.common;

import com.ibm.productivity.tools.internal.SwitcherOpenHelper;
import com.ibm.productivity.tools.service.EditorService;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;
import com.ibm.productivity.tools.service.internal.Activator;
import com.ibm.productivity.tools.service.internal.SaveSodcPerspectiveDatas;
import com.ibm.productivity.tools.service.internal.SwitcherSEditor;
import com.ibm.productivity.tools.service.util.Message;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

public abstract class EditorView
  extends ViewPart
  implements IDocumentable
{
  private static final String CLAZZ = EditorView.class.getName();
  private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.service");
  /**
   * Node and key names of the memento layout that saveState writes and createPartControl reads;
   * both sides must use the same names.
   */
  protected static final String NODE_EMBEDDEDEDITOR = "SEditorView";
  protected static final String FIELD_DOC_URI = "SEditorurl";
  protected static final String FIELD_DOC_NEW = "SEditorisNewDoc";
  protected static final String FIELD_DOC_NEWFROMTEMPLATE = "SEditorisNewFromTemplate";
  private boolean isDisposed = false;
  /**
   * Set by init; null when the view has no saved state.
   */
  protected IMemento memento = null;

  protected abstract void prepareViewer(Composite parent);

  public EditorView()
  {
  }

  public void createPartControl(final Composite parent)
  {
    String method= "createPartControl";
    EditorProvider provider = null;
    Map properties = null;

    // Without a memento nothing is restored and no viewer is built, so init(site, memento) must
    // have run first.
    if ( memento == null )
      return;


    final IViewPart curView = this;
    IEmbeddedEditorDescriptor[] descs = Activator.getDefault().getEditorService().getEmbeddedEditor();
    IEmbeddedEditorDescriptor _desc = null;
    // The first descriptor whose provider's view ID equals this view's site ID wins; the code
    // below calls through both provider and _desc, so it needs a match.
    for (int i=0; i<descs.length; i++)
    {
      if (getViewSite().getId().equals(descs[i].getEditorProvider().getViewID()))
      {
        provider = descs[i].getEditorProvider();
        _desc = descs[i];
        break;
      }
    }

    // URI
    IMemento vMemento = memento.getChild(NODE_EMBEDDEDEDITOR);
    URI uri = null;
    properties = new HashMap();
    // A missing node is only logged: uri stays null and properties stays empty, yet createDocument
    // is still called with them.
    if (vMemento == null)
    {
      logger.logp(Level.WARNING, CLAZZ, method, Message.ERROR_RESTOREFAIL);
    }
    else
    {
      // The URI is read only when the new flag is missing or not "true" (case ignored); for
      // "true", uri stays null.
      if (((vMemento.getChild(FIELD_DOC_NEW)!=null) 
            && !(Boolean.valueOf(vMemento.getChild(FIELD_DOC_NEW).getID()).booleanValue()))
          || vMemento.getChild(FIELD_DOC_NEW)==null)
      {
        if (vMemento.getChild(FIELD_DOC_URI) != null)
        {
          String url= vMemento.getChild(FIELD_DOC_URI).getID();
          // saveState writes URI.toString(), so file and SEditor: URIs come back through URI.create.
          // Anything else is taken as a path, e.g. "/home/u/a.dtp" becomes "file:/home/u/a.dtp".
          if (!url.startsWith("file:/") && !url.regionMatches(true, 0, "SEditor:", 0, 8))
          {
            // Plain file path: convert to URI
            File file = new File(url);
            uri = file.toURI();
          }
          else
          {
            uri = URI.create(url);
          }
        }
      }
      // The flag is forwarded as a string under "newFromTemplate": "TRUE" becomes "true", and any
      // other text becomes "false".
      if (vMemento.getChild(FIELD_DOC_NEWFROMTEMPLATE) != null)
      {
        Boolean value = Boolean.valueOf(vMemento.getChild(FIELD_DOC_NEWFROMTEMPLATE).getID());
        properties.put("newFromTemplate",value.toString());
      }
    }
    // editor Input
    Document document = provider.createDocument(uri, properties);
    // The helper gets the provider, the document, the descriptor's advisor factory, the window and
    // the same properties map.
    final SwitcherOpenHelper view = new SwitcherOpenHelper(provider, document,
    		_desc.getViewAdvisorFactory(), getViewSite().getWorkbenchWindow(), properties);
    // Initialize view
    view.initilize(this);

    // The subclass builds its controls after the helper is initialised against this view.
    prepareViewer(parent);

    // clear session data when restoring
    SaveSodcPerspectiveDatas.removeSodcPerspective(getViewSite().getPage().getPerspective().getId());
    // save session for editor
    ((SwitcherSEditor)Activator.getDefault().getEditorService()).addEditor(getViewSite().getPage()
            .getPerspective().getId(), this);

    // Load the document later in a UI job
    UIJob jobload = new UIJob("Loading document")
    {
      // Runs later on the UI thread. After preLoadDocument, only a successful load leads to
      // postLoadDocument and postViewOpen; a failed load closes this view through the editor
      // service, when one exists, and reports CANCEL.
      public IStatus runInUIThread(IProgressMonitor arg0) 
      {
        view.preLoadDocument();
        boolean ret = view.loadDocument();

        if (ret)
        {
          view.postLoadDocument();
          view.postViewOpen();
        }
        else
        {
          EditorService eService=Activator.getDefault().getEditorService();
          if(null!=eService)
          {
            eService.close(curView);
          }
          return Status.CANCEL_STATUS;
        }
        return Status.OK_STATUS;
      }
    };
    // schedule returns at once, so createPartControl ends before the document is loaded.
    jobload.schedule();
  }

  public void init(IViewSite site, IMemento memento)
    throws PartInitException
  {
    // The site is set first; the memento is kept for the later createPartControl.
    init(site);
    this.memento = memento;
  }

  public void saveState(IMemento memento)
  {
    // With no Document adapter nothing is written, so the next restore finds no node and only logs
    // a warning.
    Document document = getAdapter(Document.class);
    if (document != null)
    {
      IMemento vMemento = memento.createChild(NODE_EMBEDDEDEDITOR);
      // The URI child is written only for a non-null URI, but both flags are always written.
      if(null!=document.getURI())
      {
        // createPartControl reads this toString form back, either through URI.create or as a file
        // path.
        vMemento.createChild(FIELD_DOC_URI, document.getURI().toString());
        // save it for active session.
        EditorService editorService = Activator.getDefault().getEditorService();
        if (editorService instanceof SwitcherSEditor)
        {
          String _sodcPerspDescriptor = ((SwitcherSEditor)editorService).getPerspectiveIdByView(this);
          // A session entry is added only when both the perspective ID and the URI string are
          // non-empty.
          if((null!=_sodcPerspDescriptor)&&(!_sodcPerspDescriptor.equals(""))
            &&(null!=document.getURI())&&(!document.getURI().toString().equals("")))
          {
            SaveSodcPerspectiveDatas.addSodcPerspective(_sodcPerspDescriptor,document.getURI().toString());
          }
        }
        SaveSodcPerspectiveDatas.synchronizeSodcRestoreTabsInExiting(getViewSite()
          .getWorkbenchWindow());
      }
      vMemento.createChild(FIELD_DOC_NEW, String.valueOf(document.isNew()));
      vMemento.createChild(FIELD_DOC_NEWFROMTEMPLATE, String
          .valueOf(document.isNewFromTemplate()));
    }
  }

  @Override
  public void dispose()
  {
    // A tab the user closes leaves the session map; at exit the workbench is closing and the
    // entries stay for the map file.
    EditorService editorService = Activator.getDefault().getEditorService();
    // A closing workbench keeps the entry for the session map file; an ordinary close removes it.
    if (!PlatformUI.getWorkbench().isClosing() && editorService instanceof SwitcherSEditor)
    {
      SaveSodcPerspectiveDatas.removeSodcPerspective(((SwitcherSEditor)editorService).getPerspectiveIdByView(this));
    }
    super.dispose();
    // Set after super.dispose, so isDisposed turns true only once disposal has finished.
    isDisposed = true;
  }

  public boolean isDisposed()
  {
    return isDisposed;
  }
}
