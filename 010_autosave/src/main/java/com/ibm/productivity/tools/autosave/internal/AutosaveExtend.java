/*
 * Hands view open and close events to the auto-save manager from AutoSaveProvider: a view is
 * registered after it opens and unregistered before it closes. The first event with a view and a
 * manager also runs recover once.
 */
package com.ibm.productivity.tools.autosave.internal;

import com.ibm.productivity.tools.core.autosave.AutoSaveProvider;
import com.ibm.productivity.tools.core.autosave.IAutoSaveManager;
import com.ibm.productivity.tools.service.IExtendEditor;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.ViewPart;

public class AutosaveExtend implements IExtendEditor {

	/**
	 * Static, so recovery runs at most once across all instances of this class.
	 */
	private static boolean recoverHappened = false;

	private void fireRecover(
	      IViewPart viewPart, boolean quit) {

      if(null != viewPart) {
         // Extension point handle
         IAutoSaveManager autoSaveMgr = AutoSaveProvider.getAutoSaveManager();
         if(autoSaveMgr != null) {
            if(!recoverHappened) {
               autoSaveMgr.recover();
               recoverHappened = true;
            }

            // quit is true only from preViewClose.
            if(!quit) {
               autoSaveMgr.registerDocument(
                     (ViewPart)viewPart);
            }
            else {
               autoSaveMgr.unregisterDocument(
                     (ViewPart)viewPart);
            }
         }
      }

   }

	public void postViewClose(IViewPart viewPart) {

	}

	public void postViewOpen(IViewPart viewPart) {
		fireRecover(viewPart, false);
	}
	public void preViewClose(IViewPart viewPart) {
		fireRecover(viewPart, true);
	}
	public void preViewOpen(IViewPart viewPart) {

	}

}
