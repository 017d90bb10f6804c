/*
 * Shows a Yes/No/Cancel question whose title and message come from the Messages bundle. Since
 * MessageDialog.open returns the index of the pressed button, the order of the labels fixes what
 * callers get back: 0 for Yes, 1 for No, 2 for Cancel.
 */
package com.ibm.productivity.tools.extension.internal;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class DocumentActionDialog extends MessageDialog{
	
	/**
	 * Reordering these labels changes the indices that open returns, and callers compare against
	 * those indices.
	 */
	static String [] lables = {IDialogConstants.YES_LABEL,
		                       IDialogConstants.NO_LABEL,
		                       IDialogConstants.CANCEL_LABEL };

	private Messages messages;
	

	public DocumentActionDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
				dialogImageType, dialogButtonLabels, defaultIndex);
	}

	/**
	 * Default index 0 makes Yes the default button, and MessageDialog.NONE shows no icon.
	 */
	public DocumentActionDialog(Shell parent){
		super(parent, 
				Messages.getString("DocumentActionDialog.0"), null, //$NON-NLS-1$
				Messages.getString("DocumentActionDialog.1"),		 //$NON-NLS-1$
			MessageDialog.NONE,
				lables, 0);
	}

	public Messages getMessages() {
		return messages;
	}

	public void setMessages(Messages messages) {
		this.messages = messages;
	}
	
}
