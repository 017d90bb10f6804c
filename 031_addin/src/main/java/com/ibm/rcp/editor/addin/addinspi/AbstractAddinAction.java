package com.ibm.rcp.editor.addin.addinspi;

import com.ibm.rcp.editor.addin.api.EAF;
import com.ibm.rcp.editor.addin.api.IEditorContext;
import com.ibm.rcp.editor.addin.api.IEditorContextChangeListener;

import org.eclipse.jface.action.Action;

/**
 * This is the basic abstract add-in action provide the editor context
 * synchronization function. <br><br>
 * To add-in to the platform, First create an Add-in class which implements AddinContext, 
 * and create related AddinAction (Toolbar action or MenubarAction), then add the action into
 * the AddinContext.
 */
public abstract class AbstractAddinAction extends Action implements IEditorContextChangeListener {
		/** 
		 * Enables this action when an editor context becomes active and disables it
		 * when there is none.
		 * 
		 * @see com.ibm.rcp.editor.addin.api.IEditorContextChangeListener#editorContextChanged(com.ibm.rcp.editor.addin.api.IEditorContext,com.ibm.rcp.editor.addin.api.IEditorContext)
		 */
		public void editorContextChanged(IEditorContext oldContext, IEditorContext newContext) {
			// if old context is the same as new context, don't change the
			// enable status
			if (oldContext == newContext) {
				// without any change, return directly
				return;
			}
			// if old context is null, which means newContext is not null,
			// enable it
			// if new context is null,which means old context is not null,
			// disable it
			if (newContext == null) {
				// Same-context events, including null to null, already returned above, and that
				// check is by identity. Enablement therefore depends only on whether any context
				// is active.
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}

		/**
		 * Return <code>true</code> if this action should be added to toolbar.
		 * 
		 * @return <code>true</code> if this action should be added to toolbar.
		 */
		public abstract boolean isToolBarAction();

		/**
		 * Return <code>true</code> if this action should be added to menu
		 * bar.
		 * 
		 * @return <code>true</code> if this action should be added to menu
		 *         bar.
		 */
		public abstract boolean isMenuBarAction();

		/**
		 * Return the editor context of this action.
		 * 
		 * @return the editor context of this action.
		 */
		public IEditorContext getEditorContext() {
			// Read from the manager on each call rather than captured at creation. It is null when
			// no editor context is active.
			return EAF.getEditorManager().getActiveEditorContext();
		}

		/**
		 * The menu position of this action. ex.
		 * "&/File/Customize/Customize Part 1" <br>
		 * The menu path schema is:<br/>
		 * 1. separate with "/" <br/>
		 * 2. end with "action name" <br/> 
		 * 3. start with "&"( the position that you want to add-in the menu, Actually, this is the new menu path. ) but not "&/"<br/>
		 *                                                                                                   
		 * @return the menu position of this action. ex.
		 *         "&/File/Customize/Customize Part 1"
		 */
		public abstract String getRelativeMenuPath();

		/**
		 * Return true if this action's text should be displayed in toolbar.
		 * 
		 * @return true if this action's text should be displayed in toolbar.
		 */
		public boolean isShowText() {
			// Subclasses override this to show only the icon in the toolbar.
			return true;
		}

}
