package com.ibm.rcp.editor.addin.internal;

import com.ibm.rcp.editor.addin.addinspi.AbstractAddinShelfView;
import com.ibm.rcp.editor.addin.api.EAF;
import com.ibm.rcp.editor.addin.api.IEditorContext;
import com.ibm.rcp.editor.addin.editorspi.IEditorDelegate;
import com.ibm.rcp.editor.addin.monitor.EAFMonitor;

import java.net.URI;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EAFPartHelper
{
	/**
	 * constructor
	 */
	public EAFPartHelper()
	{
		super();
	}
	
	/**
	 * add the addin part listener to the active workbench window
	 * @return true if the listener was added
	 */
	public boolean start()
	{
		//get work bench active window
        IWorkbenchWindow wb = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
        // With no active window yet, nothing is registered and false lets the caller try again
        // later.
        if(wb == null)
        {
        	return false;
        }
        //add addin part listener
        wb.getPartService().addPartListener(new EAFPartListener());
        return true;
	}

	/**
	 * 
	 *editor part listener class
	 */
	class EAFPartListener implements IPartListener
	{
		/**
		 * constructor
		 */
		public EAFPartListener()
		{
			super();
		}
		
		/**
		 * activate view or editor with a new active IEditorDelegate
		 * @param part 
		 */
		public void partActivated(IWorkbenchPart part)
		{
			// Shelf views are ignored, so focusing one keeps the current editor context and add-in
			// visibility.
			if(part instanceof AbstractAddinShelfView)
			{
				return;
			}
			//get UI 
			if(part.getAdapter(IEditorDelegate.class) instanceof IEditorDelegate)
			{
				//get editor delegate
				IEditorDelegate editor = part.getAdapter(IEditorDelegate.class);
				//is editor registered
				if(((EditorManagerImpl) EAF.getEditorManager()).isEditorRegistered(editor))
				{
					IEditorContext editorContext = ((EditorManagerImpl) EAF.getEditorManager()).createEditorContext(editor);
					// Visibility and context are pushed only when this context differs from the
					// active one.
					if(editorContext != EAF.getEditorManager().getActiveEditorContext())
					{
						EAF.getAddinManager().setVisible(true);
						EAF.getEditorManager().setActiveEditorContext(editorContext);	
					}
				}
				else
				{
					// An unregistered editor, like any other part, hides add-ins and clears the
					// active context.
					EAF.getAddinManager().setVisible(false);
					EAF.getEditorManager().setActiveEditorContext(null);
				}		
			}
			else
			{
				EAF.getAddinManager().setVisible(false);
				EAF.getEditorManager().setActiveEditorContext(null);
			}
		}

		/**
		 * unused
		 */
		public void partBroughtToTop(IWorkbenchPart part)
		{
		}

		/**
		 * close editor with provided IEditorDelegate
		 */
		public void partClosed(IWorkbenchPart part)
		{
			//get UI
			if(part.getAdapter(IEditorDelegate.class) instanceof IEditorDelegate)
			{
				//get editor delegate
				IEditorDelegate editor = part.getAdapter(IEditorDelegate.class);
				//get the absolute file path of the file that is being edit
				String filePath = editor.getActiveFilePath();
				//get URI of corresponding file path
				URI uri = EAFMonitor.getMonitor().getURIFromFilePath(filePath);
				//if URI is not null, detach Monitor for the file
				if(uri != null)
				{
					// Only files that map to a monitored URI are detached.
					EAFMonitor.getMonitor().detachMonitor(uri);
				}
				//unregister editor delegate
				((EditorManagerImpl) EAF.getEditorManager()).unregisterEditor(editor);
				//get current active editor context.
				if(EAF.getEditorManager().getActiveEditorContext() != null)
				{
					// After unregistering, add-ins stay visible only if an editor context is still
					// active.
					EAF.getAddinManager().setVisible(true);
				}
				else
				{
					EAF.getAddinManager().setVisible(false);
				}
			}
		}

		public void partDeactivated(IWorkbenchPart part)
		{
		}

		public void partOpened(IWorkbenchPart part)
		{
		}
	}
}
