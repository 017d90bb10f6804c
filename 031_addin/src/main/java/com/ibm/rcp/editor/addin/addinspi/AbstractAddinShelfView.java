package com.ibm.rcp.editor.addin.addinspi;

import com.ibm.rcp.editor.addin.api.EAF;
import com.ibm.rcp.editor.addin.api.IEditorContext;
import com.ibm.rcp.editor.addin.api.IEditorContextChangeListener;
import com.ibm.rcp.editor.addin.internal.EAFShelfViewHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * It is the abstract class for the AddinShelfView. AddinShelfView is the view for providing some
 * different function for different files. The classes which extend AddinShelfView can be 
 * provided by the same add-in, but the same action for AddinShelfViews provided by different add-ins.
 * <br><br>The active panel is shown only while there is an active editor context.
 */
public abstract class AbstractAddinShelfView extends ViewPart implements IEditorContextChangeListener {
	
	/**
	 * The two composites sit side by side in a two-column grid. setVisible collapses one of them
	 * to zero size instead of disposing it, and both are null until createPartControl runs.
	 */
	private Composite inactiveComposite;
	private Composite activeComposite;
	
	/**
	 * This is the method for creating the active panel, the active panel will be 
	 * shown when there is a active editor.
	 * 
	 * @param activeComposite as the parent composite.
	 */
	public abstract void createActivePanel(Composite activeComposite);
	
	
	/**
	 * This is the method for creating the inactive panel, the inactive panel will be
	 * shown when there is no active editor.
	 * 
	 * @param inactiveComposite as the parent composite.
	 */
	public abstract void createInactivePanel(Composite inactiveComposite);

	
	/**
	 * Get the add-in Id for this shelf view.
	 * 
	 * @return the add-in Id for this shelf view.
	 */
	public abstract String getAddinId();
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public final void createPartControl(Composite parent)
	{
		// The parent composite layout.
		parent.setLayout(new GridLayout(2, false));
		
		// Create inactive composite.
		inactiveComposite = new Composite(parent, SWT.NONE);
		inactiveComposite.setLayout(new FillLayout());
		// Both panels are created before the first setVisible call, which lays out the two
		// composites.
		createInactivePanel(inactiveComposite);
		
		// Create active composite.
		activeComposite = new Composite(parent, SWT.NONE);
		activeComposite.setLayout(new FillLayout());
		createActivePanel(activeComposite);
		
		// Control the visibility.
		if (getEditorContext() != null)
			setVisible(true);
		else
			setVisible(false);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite)
	 */
	public void init(IViewSite site) throws PartInitException
	{
		super.init(site);
		// The view registers in init, before createPartControl has built the composites. dispose
		// unregisters it before super.dispose, so each add has a matching remove.
		EAFShelfViewHelper.getInstance().addShelfView(this);
		EAF.getEditorManager().addEditorContextChangeListener(this);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose()
	{
		EAFShelfViewHelper.getInstance().removeShelfView(this);
		EAF.getEditorManager().removeEditorContextChangeListener(this);
		super.dispose();
	}
	
	
	/**
	 * Set the visibility of the shelf view. If the parameter is <code>true</code>,
	 * the active panel will be shown, otherwise, the inactive panel will be shown.
	 * 
	 * @param visible visible if true; invisible if false
	 */
	public void setVisible(boolean visible)
	{
		// Control the layout data. A composite given a zero-size layout
		// data is effectively hidden.
		if(visible)
		{
			// Both composites must already exist, so this works only after createPartControl.
			activeComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL|GridData.GRAB_VERTICAL));
			// A GridData with a 0 by 0 size hint keeps this composite in its grid column but gives
			// it no space.
			inactiveComposite.setLayoutData(new GridData(0, 0));
		}else
		{
			inactiveComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL|GridData.GRAB_HORIZONTAL|GridData.GRAB_VERTICAL));
			activeComposite.setLayoutData(new GridData(0, 0));
		}
		
		// Resize
		inactiveComposite.getParent().layout();
	}


	/**
	 * Get the current editor context.
	 * 
	 * @return the current editor context.
	 */
	public IEditorContext getEditorContext() {
		// Null when no editor context is active; createPartControl then shows the inactive panel.
		return EAF.getEditorManager().getActiveEditorContext();
	}


}
