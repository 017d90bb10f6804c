/*
 * Shows a modal list of the files in the auto-save folder and lets the user save a recovered file
 * elsewhere, save it and then open it, or delete one or all of them. createContents lays out the
 * widgets and fills the list, storing each RecoverItem in the list's data under its label text, so
 * every action finds its file by the selected label and removes the entry by that same text. Save,
 * Save and Open and Remove start disabled, are turned on by a selection and turned off again after
 * each action; the dialog closes once the list is empty. Both save actions share saveDocument,
 * which moves the file rather than copying it.
 */
package com.ibm.productivity.tools.autosave.ui;

import com.ibm.productivity.tools.autosave.AutoSaveManager;
import com.ibm.productivity.tools.autosave.internal.Messages;
import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.productivity.tools.standalone.common.SEditorUtil;
import com.ibm.productivity.tools.standalone.ui.UIMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class RecoveryDialog extends Window {

	private Button close;

	private Button save;

	private Button saveOpen;

	private Button remove;

	private Button removeAll;

	/**
	 * Entries are the labels from RecoverItem; the matching item is kept with setData under that
	 * label, so lookups rely on each label being distinct.
	 */
	private List documentsList = null;

	public static final String SEPERATOR = " - "; //$NON-NLS-1$

	/**
	 * Sentinel compared by value against the result of saveDocument, asking the caller to show the
	 * save-as dialog again.
	 */
	private static final String SAVE_RETURN_REOPEN = "&reopen&"; //$NON-NLS-1$

	private final static Logger logger = Logger.getLogger(RecoveryDialog.class
			.getPackage().getName());

	private static final String CLASS_NAME = RecoveryDialog.class.getName();

	public RecoveryDialog(Shell parent) {
		super(parent);
		// Application-modal, and with blocking on, open() returns only after the dialog closes.
		setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.TITLE
				| SWT.APPLICATION_MODAL);
		setBlockOnOpen(true);
	}

	protected void configureShell(Shell newShell) {
		logger.entering(CLASS_NAME, "configureShell"); //$NON-NLS-1$
		newShell.setText(Messages.getString("msg.dialog.tilte")); //$NON-NLS-1$
		super.configureShell(newShell);
		logger.exiting(CLASS_NAME, "configureShell"); //$NON-NLS-1$
	}

	protected Control createContents(Composite parent) {
		logger.entering(CLASS_NAME, "createContents"); //$NON-NLS-1$

		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 4;
		layout.marginWidth = 4;
		layout.verticalSpacing = 2;
		// Four equal columns: labels and the list span the first three and buttons sit in the
		// fourth; the list also spans four rows so the Save, Save and Open, Remove and Remove All
		// buttons stack beside it.
		layout.numColumns = 4;
		layout.makeColumnsEqualWidth = true;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label l1 = new Label(composite, SWT.NONE);
		l1.setText(Messages.getString("ui.msg.2")); //$NON-NLS-1$
		GridData data1 = new GridData(GridData.FILL_BOTH);
		data1.horizontalSpan = 3;
		l1.setLayoutData(data1);

		// Close Button
		close = new Button(composite, SWT.PUSH);
		close.setText(Messages.getString("button.text.close"));//$NON-NLS-1$
		close.setLayoutData(getButtonData());
		close.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
			public void widgetDefaultSelected(
					org.eclipse.swt.events.SelectionEvent e) {
			}

			public void widgetSelected(
					org.eclipse.swt.events.SelectionEvent e) {
				RecoveryDialog.this.close();
			}
		});

		Label l2 = new Label(composite, SWT.NONE);
		// Column header built with the same separator as the entries, which read title - type -
		// date.
		l2.setText(Messages.getString("ui.msg.3") + SEPERATOR //$NON-NLS-1$
				+ Messages.getString("ui.msg.4") + SEPERATOR + Messages.getString("ui.msg.5")); //$NON-NLS-1$ //$NON-NLS-2$
		GridData data2 = new GridData(GridData.FILL_BOTH);
		data2.horizontalSpan = 3;
		l2.setLayoutData(data2);

		// Documents List
		documentsList = new List(composite, SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL);
		GridData data3 = new GridData(GridData.FILL_BOTH);
		data3.horizontalSpan = 3;
		data3.verticalSpan = 4;
		data3.widthHint = 200;
		data3.heightHint = 250;
		documentsList.setLayoutData(data3);
		documentsList
				.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
					public void widgetDefaultSelected(
							org.eclipse.swt.events.SelectionEvent e) {
					}

					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						documentSelected(e);
					}
				});

		// Save Button
		save = new Button(composite, SWT.PUSH);
		save.setText(Messages.getString("button.text.save"));//$NON-NLS-1$
		save.setLayoutData(getButtonData());
		save.setEnabled(false);
		save.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
			public void widgetDefaultSelected(
					org.eclipse.swt.events.SelectionEvent e) {
			}

			public void widgetSelected(
					org.eclipse.swt.events.SelectionEvent e) {
				String ret = saveDocument();
				// Repeats the save-as dialog while the chosen target was open and the user asked
				// to pick another.
				while (ret != null && ret.equals(SAVE_RETURN_REOPEN)) {
					ret = saveDocument();
				}
			}
		});

		saveOpen = new Button(composite, SWT.PUSH);
		saveOpen.setText(Messages.getString("button.text.saveopen"));//$NON-NLS-1$
		saveOpen.setLayoutData(getButtonData());
		saveOpen.setEnabled(false);
		saveOpen
				.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
					public void widgetDefaultSelected(
							org.eclipse.swt.events.SelectionEvent e) {
					}

					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						saveOpenDocument();
					}
				});

		// Remove Button
		remove = new Button(composite, SWT.PUSH);
		remove.setText(Messages.getString("button.text.remove"));//$NON-NLS-1$
		remove.setLayoutData(getButtonData());
		remove.setEnabled(false);
		remove.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
			public void widgetDefaultSelected(
					org.eclipse.swt.events.SelectionEvent e) {
			}

			public void widgetSelected(
					org.eclipse.swt.events.SelectionEvent e) {
				remove();
			}
		});

		// RemoveAll Button
		removeAll = new Button(composite, SWT.PUSH);
		removeAll.setText(Messages.getString("button.text.removeall"));//$NON-NLS-1$
		removeAll.setLayoutData(getButtonData());
		removeAll
				.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
					public void widgetDefaultSelected(
							org.eclipse.swt.events.SelectionEvent e) {
					}

					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						removeAll();
					}
				});

		Label l3 = new Label(composite, SWT.NONE);
		l3.setText(Messages.getString("ui.msg.6")); //$NON-NLS-1$
		GridData data4 = new GridData(GridData.FILL_BOTH);
		data4.horizontalSpan = 3;
		l3.setLayoutData(data4);

		fillDocumentsList();

		logger.exiting(CLASS_NAME, "createContents"); //$NON-NLS-1$

		return composite;
	}

	/**
	 * Returns the layout data shared by the dialog buttons: filled
	 * horizontally, aligned to the top and slightly indented.
	 * 
	 * @return the button layout data
	 */
	private GridData getButtonData() {
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalAlignment = GridData.BEGINNING;
		data.horizontalIndent = 3;
		data.verticalIndent = 3;
		return data;
	}

	private void fillDocumentsList() {
		logger.entering(CLASS_NAME, "fillDocumentsList"); //$NON-NLS-1$
		// Must run after all buttons exist, because it enables them from the item count.
		File dir = AutoSaveManager.getAutoSaveLocation().toFile();
		if (dir.exists() && dir.isDirectory()) {
			File[] docs = dir.listFiles();
			for (int i = 0; i < docs.length; i++) {
				// Files that RecoverItem rejects, such as subfolders or unsupported extensions,
				// throw here and are skipped, so the list can hold fewer entries than the folder
				// has files.
				RecoverItem item = new RecoverItem(docs[i]);
				try {
					documentsList.add(item.getRecoverString());
					documentsList.setData(item.getRecoverString(), item);
				} catch (Exception e) {
				}
			}
		}
		// With entries, the first is preselected so Save and Remove can act at once; with none,
		// only Remove All needs turning off, since the other actions start disabled.
		if (documentsList.getItemCount() > 0) {
			documentsList.select(0);
			save.setEnabled(true);
			saveOpen.setEnabled(true);
			remove.setEnabled(true);
		} else {
			removeAll.setEnabled(false);
		}
		logger.exiting(CLASS_NAME, "fillDocumentsList"); //$NON-NLS-1$
	}

	private void documentSelected(
			org.eclipse.swt.events.SelectionEvent selectionEvent) {
		// Any selection re-enables every action, including after a previous action disabled them.
		save.setEnabled(true);
		saveOpen.setEnabled(true);
		remove.setEnabled(true);
		removeAll.setEnabled(true);
	}

	// Returns the chosen target path, or null if the user cancels or the move fails. Returns
	// SAVE_RETURN_REOPEN if the chosen target is an opened document and the
	// user wants to pick another target.
	private String saveDocument() {
		logger.entering(CLASS_NAME, "saveDocument"); //$NON-NLS-1$
		// Assumes an entry is selected; the buttons that call this are enabled only by a selection
		// or by the preselection in fillDocumentsList.
		RecoverItem item = (RecoverItem) documentsList.getData(documentsList
				.getSelection()[0]);
		String path = SEditorUtil.openSaveAsDialog(getShell(), item
				.getAutoSavedFile().getAbsolutePath());
		if (path != null) {
			// A target inside the auto-save folder needs an extra confirmation; declining returns
			// null and changes nothing.
			if (path
					.startsWith(AutoSaveManager.getAutoSaveLocation().toOSString())) {
				if (!MessageDialog.openConfirm(getShell(), Messages
						.getString("file.save.title"), Messages //$NON-NLS-1$
						.getString("save.warning"))) { //$NON-NLS-1$
					logger.exiting(CLASS_NAME, "saveDocument"); //$NON-NLS-1$
					return null;
				}
			}

			// Check whether the target file exist or not.
			File dest = new File(path);
			File backup = null;
			if (dest.exists()) {
				// Check whether the target already opened.
				if (AutoSaveManager.isDocumentOpened(path)) {
					// If the target file already opened, we can't update it.
					// But we still can reopen the dialog to pick another one.
					if (MessageDialog.openConfirm(getShell(), Messages
							.getString("file.save.title"), UIMessage //$NON-NLS-1$
							.getMessage("msg.save.fileopened"))) { //$NON-NLS-1$
						return SAVE_RETURN_REOPEN;
					} else {
						return null;
					}
				}
				// If the target file not being opened, ask user if the file
				// should be overwrite or not.
				if (!MessageDialog.openConfirm(getShell(), Messages
						.getString("file.save.title"), Messages //$NON-NLS-1$
						.getString("save.confirm.msg"))) { //$NON-NLS-1$
					logger
							.info("The user chose not to overwrite the existing file."); //$NON-NLS-1$
					logger.exiting(CLASS_NAME, "saveDocument", null); //$NON-NLS-1$
					return null;
				} else {
					// If the file exist, move it aside at first then do rename.
					// Otherwise, rename will fail. It is put back if the rename fails.
					try {
						// Reserves a free name beside the target, then deletes the empty temp file
						// so renameTo can move the existing target onto that name. Example: saving
						// over a.ods renames a.ods to the reserved name, moves the recovered file
						// to a.ods and deletes the backup, or renames the backup back to a.ods if
						// the move throws.
						backup = File.createTempFile("recover", null, dest.getParentFile()); //$NON-NLS-1$
					} catch (IOException ie) {
						logger.warning("The existing file could not be moved aside."); //$NON-NLS-1$
						logger.exiting(CLASS_NAME, "saveDocument", null); //$NON-NLS-1$
						return null;
					}
					backup.delete();
					if (!dest.renameTo(backup)) {
						logger.warning("The existing file could not be moved aside."); //$NON-NLS-1$
						logger.exiting(CLASS_NAME, "saveDocument", null); //$NON-NLS-1$
						return null;
					}
				}
			}

			try {
				// The file is moved, not copied, so it leaves the auto-save folder. Its entry is
				// then removed by its label text.
				// renameTo can't move to another volume; Files.move copies there.
				try {
					// Without a replace option Files.move throws when the target exists, which is
					// why an existing target is moved aside first.
					Files.move(item.getAutoSavedFile().toPath(), dest.toPath());
				} catch (IOException ie) {
					if (backup != null) {
						backup.renameTo(dest);
					}
					logger.warning("The recovered file could not be moved to the target."); //$NON-NLS-1$
					logger.exiting(CLASS_NAME, "saveDocument", null); //$NON-NLS-1$
					return null;
				}
				if (backup != null) {
					backup.delete();
				}
				// getRecoverString returns the cached label here, so this removes the same entry
				// that was selected; the outer catch only guards its declared Exception.
				documentsList.remove(item.getRecoverString());
			} catch (Exception e) {
			}
			// The removed entry was the selected one, so the per-entry actions wait for a new
			// selection.
			save.setEnabled(false);
			saveOpen.setEnabled(false);
			remove.setEnabled(false);
			if (documentsList.getItemCount() == 0) {
				removeAll.setEnabled(false);
				this.close();
			}
		}
		logger.exiting(CLASS_NAME, "saveDocument", path); //$NON-NLS-1$
		// Reached with a null path when the save-as dialog was cancelled, in which case nothing
		// was moved.
		return path;
	}

	private void saveOpenDocument() {
		logger.entering(CLASS_NAME, "saveOpenDocument"); //$NON-NLS-1$
		String filePath = saveDocument();
		// Keep saving until user do anything else.
		while (filePath != null && filePath.equals(SAVE_RETURN_REOPEN)) {
			filePath = saveDocument();
		}
		// Null means the user cancelled or declined the overwrite, or the move failed.
		if (filePath == null) {
			logger.exiting(CLASS_NAME, "saveOpenDocument"); //$NON-NLS-1$
			return;
		}
		// A path that no longer exists is not opened; an existing one is made canonical when
		// possible, otherwise opened as given.
		File file = new File(filePath);
		if (!file.exists()) {
			logger.info("The target file does not exist."); //$NON-NLS-1$
			logger.exiting(CLASS_NAME, "saveOpenDocument"); //$NON-NLS-1$
			return;
		} else {
			try {
				filePath = file.getCanonicalPath();
			} catch (IOException ie) {

			}
		}

		// Opens the saved file through the shared open action, using its file URI.
		CommonAction.OpenAction action = new CommonAction.OpenAction();
		action.setURI(new File(filePath).toURI());
		action.run(null);

		logger.exiting(CLASS_NAME, "saveOpenDocument"); //$NON-NLS-1$
	}

	private void remove() {
		logger.entering(CLASS_NAME, "remove"); //$NON-NLS-1$
		if (MessageDialog.openConfirm(getShell(), Messages
				.getString("file.remove.title"), Messages //$NON-NLS-1$
				.getString("remove.confirmation"))) { //$NON-NLS-1$

			RecoverItem item = (RecoverItem) documentsList.getData(documentsList
					.getSelection()[0]);
			// The entry is removed from the list whether or not this delete succeeds.
			item.getAutoSavedFile().delete();
			try {
				documentsList.remove(item.getRecoverString());
				save.setEnabled(false);
				saveOpen.setEnabled(false);
				remove.setEnabled(false);
				if (documentsList.getItemCount() == 0) {
					removeAll.setEnabled(false);
					// The dialog closes as soon as the last entry is removed.
					this.close();
				}
			} catch (Exception e) {
			}
		}
		logger.exiting(CLASS_NAME, "remove"); //$NON-NLS-1$
	}

	private void removeAll() {
		logger.entering(CLASS_NAME, "removeAll"); //$NON-NLS-1$
		if (MessageDialog.openConfirm(getShell(), Messages
				.getString("file.remove.title"), Messages //$NON-NLS-1$
				.getString("removeall.confirmation"))) { //$NON-NLS-1$
			// The count is taken once and item 0 is read each time, because each removal shifts
			// the remaining entries up; with three entries the loop reads the first entry three
			// times, a different file on each pass.
			int size = documentsList.getItemCount();
			for (int i = 0; i < size; i++) {
				RecoverItem item = (RecoverItem) documentsList
						.getData(documentsList.getItem(0));
				item.getAutoSavedFile().delete();
				try {
					documentsList.remove(item.getRecoverString());
				} catch (Exception e) {
				}
			}
			save.setEnabled(false);
			saveOpen.setEnabled(false);
			remove.setEnabled(false);
			removeAll.setEnabled(false);
			// Once confirmed, the dialog closes after the loop without checking the remaining
			// count.
			this.close();
		}
		logger.exiting(CLASS_NAME, "removeAll"); //$NON-NLS-1$
	}
}
